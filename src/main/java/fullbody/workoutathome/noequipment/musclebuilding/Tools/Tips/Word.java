package fullbody.workoutathome.noequipment.musclebuilding.Tools.Tips;

/**
 * One tip: the string ids of its name and description and the drawable id of its image.
 */
public class Word {

    private int name;
    private int description;
    private int image;

    /**
     * No check is made that the ids exist; a wrong id fails only when it is looked up.
     */
    public Word(int name, int description, int image) {
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public int getName() {
        return name;
    }

    public int getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }
}
