package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model;

/**
 * One exercise of the catalogue: its video id, name, muscle and description as string resource
 * ids, its gif address, and the four keys under which WordActivity keeps the user's notes, reps,
 * series and weight.
 */
public class Word {

    private String video;
    /**
     * word, partOfSpeech and texto are string resource ids. DBSQLiteHandler stores them in TEXT
     * columns as their decimal text and reads them back with getInt.
     */
    private int word;
    private int partOfSpeech;
    private String gif;
    private int texto;
    /**
     * In the database this goes to the column editText, not notas. The other three keep their own
     * column names.
     */
    private String notas;
    private String reps;
    private String series;
    private String peso;

    public Word(String video, int word, int partOfSpeech, String gif, int texto, String notas, String reps, String series, String peso) {
        this.video = video;
        this.word = word;
        this.partOfSpeech = partOfSpeech;
        this.gif = gif;
        this.texto = texto;
        this.notas = notas;
        this.reps = reps;
        this.series = series;
        this.peso = peso;
    }

    public String getVideo() {
        return video;
    }

    public int getWord() {
        return word;
    }

    public int getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getGif() {
        return gif;
    }

    public int getTexto() {
        return texto;
    }

    public String getNotas() {
        return notas;
    }

    public String getReps() {
        return reps;
    }

    public String getSeries() {
        return series;
    }

    public String getPeso() {
        return peso;
    }
}
