package fullbody.workoutathome.noequipment.musclebuilding.IntroSlider;

/**
 * App-wide preferences holder that MainActivity keeps a field of. Nothing reads or writes through
 * it yet; the welcome flag lives in PrefManager.
 */
public class AppPreferences {
}
