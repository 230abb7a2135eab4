<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Single picks</title></head>
<body>
<h2>Single picks</h2>
<p>Picks for the coming draw: 8, 17, 26, 35, 44.</p>
<p><a href="../../newspaper.html">Back to the newspaper</a></p>
</body></html>
