package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model;

/**
 * One exercise of a routine day: its row id, its name, and the series and reps the day lists show
 * (kept in the fields date_birth and gender).
 */
public class Model {

    private int id;
    private String name;
    private String date_birth;
    private String gender;

    /**
     * For rows not yet saved: id stays 0 and the table assigns the real id on insert.
     */
    public Model(String name, String date_birth, String gender) {
        this.name = name;
        this.date_birth = date_birth;
        this.gender = gender;
    }

    /**
     * For rows read back from a table, with the id taken from column 0.
     */
    public Model(int id, String name, String date_birth, String gender) {
        this.id = id;
        this.name = name;
        this.date_birth = date_birth;
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate_birth() {
        return date_birth;
    }

    public String getGender() {
        return gender;
    }
}
