package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.utility;

/**
 * Type of the field RecyclerAdapter keeps for it; the favourite meals themselves are kept in
 * DBSQLiteHandler.
 */
public class SharedPreference {
}
