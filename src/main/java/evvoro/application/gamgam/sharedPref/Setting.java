package evvoro.application.gamgam.sharedPref;

public class Setting {
    // The chosen class's type, as the book and practice URLs name it.
    public static String typeclass;
    // The backend's address; a run or a test points it at a server on this machine.
    public static String server = "https://app-backend.example";
}
