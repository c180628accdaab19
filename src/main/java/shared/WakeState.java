package shared;

/** Whether the screen was last seen off, kept by StartupService and its screen receiver. */
public final class WakeState {
    public boolean screenOff;
}
