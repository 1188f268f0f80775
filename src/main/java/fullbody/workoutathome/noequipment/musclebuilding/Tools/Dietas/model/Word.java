package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.model;

/**
 * One meal of a diet day: the string ids of its title, time of day and calories, and its image
 * (a drawable id kept as text, read back with Integer.valueOf).
 */
public class Word {

    /**
     * All three ints are resource ids, not text; titulo is also the key DBSQLiteHandler.removeWord
     * deletes by.
     */
    private int titulo;
    private int tiempo;
    private int calorias;
    private String image;

    public Word(int titulo, int tiempo, int calorias, String image) {
        this.titulo = titulo;
        this.tiempo = tiempo;
        this.calorias = calorias;
        this.image = image;
    }

    public int getTitulo() {
        return titulo;
    }

    public int getTiempo() {
        return tiempo;
    }

    public int getCalorias() {
        return calorias;
    }

    public String getImage() {
        return image;
    }
}
