package app.ui.keyboard;

import app.bingo.calc.util.ResourceLookup;

/**
 * The name some input dialogs use for ResourceLookup.
 */
public class ImageResolver extends ResourceLookup {
}
