package app.bingo.calc;

/**
 * The name BingoMarker uses for DataStore.
 */
public class AppSettings {
    public static final DataStore instance = DataStore.instance;
}
