/*
 * Builds a workout screen that lists fifteen fixed exercises, each with a name, an animated image
 * from a Gifs string loaded by Glide, a repetition count and a check circle. onCreate fills public
 * static fields with titles, texts, image and video sources, and level-based counts. It then wires
 * click handlers that read those fields at tap time: a row tap opens DetailActCls with four
 * extras, the info button opens DialogInfo, and each circle calls validar. When all fifteen
 * circles are checked, validar builds DialogFinal, which sets the konfetti fields and then calls
 * rain, so those steps must keep that order. doItAgain clears every circle, and back navigation
 * finishes this screen and opens WokoutsActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Activity for one workout in repetition mode; it has no list adapter, so each of the fifteen rows
 * goes through its own numbered view ids and fields, and adding or removing an exercise means
 * changing every numbered block below as well as validar and doItAgain.
 */
public class Ent08ActivityReps extends AppCompatActivity {
    /**
     * Count shown in every reps view and in the info dialog, chosen from the saved level in
     * onCreate; being static, it keeps its last value across instances and through a run where no
     * level flag is set.
     */
    public static String timeSerie;
    /**
     * Rest value shown only in DialogInfo; it is set in the same branch as timeSerie, so whenever
     * a level flag is set the two values come from the same level.
     */
    public static String timePause;
    /**
     * Resource ids rather than strings; textTitulo and textDesc are read again by both dialogs,
     * which call setText with the id.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;

    /**
     * One group of name, description, image source and video source per row, in display order; the
     * click listeners read these statics when tapped, after onCreate has filled them.
     */
    public static String ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02, //Variables que tomaran las descripciones, datos y videos de la clase elejida
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;
    /**
     * Opened in onCreate under the name "Workout" in private mode; only the three level booleans
     * are read from it in this class.
     */
    SharedPreferences sp; //Variable que obtendra el nivel seleccionado

    /**
     * Assigned after setContentView in onCreate; validar and doItAgain use all fifteen, so both
     * need onCreate to have run first.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, //Variables de los checkbox
            checkBox04, checkBox05, checkBox06,
            checkBox07, checkBox08, checkBox09,
            checkBox10, checkBox11, checkBox12,
            checkBox13, checkBox14, checkBox15;


    // Confeti
    KonfettiView konfettiView = null;
    /**
     * Both konfetti fields start null and are set only inside the DialogFinal constructor; rain
     * reads both, so it may only run after a DialogFinal has assigned them.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Setup runs in one pass: header, level values, exercise data, row texts, images, counts,
     * click handlers, then the circles and their listeners; later steps read fields set by earlier
     * ones, for example the reps views need timeSerie from the level step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below depends on this layout holding ids for all fifteen rows; a
        // missing id returns null and the following setText or setOnClickListener call would
        // throw.
        setContentView(R.layout.activity_clase_reps);

        /*====================================================================================================
         *                  Obteniendo recursos del id del clase seleccionada
        /*====================================================================================================*/
        imagenFondo = R.drawable.clases_08;
        // The title and description ids are kept in statics so DialogFinal and DialogInfo can show
        // the same texts later.
        textTitulo = R.string.clases_08;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        // Header image and texts come straight from the resource ids just assigned.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        /*====================================================================================================
         *                  Leyendo el nivel de dificultad del clase seleccionada
         *                  Cada nivel asigna sus propios valores de repeticiones y descanso
        /*===================================================================================================*/
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag defaults to false when its key is absent, so with nothing saved all three read
        // as false.
        boolean nivel1Low = sp.getBoolean("level1", false);
        boolean nivel2Intermediate = sp.getBoolean("level2", false);
        boolean nivel3Hard = sp.getBoolean("level3", false);

        // Flags are tested in the order level1, level2, level3, so if more than one is true the
        // first wins; with level1 and level3 both true the values are 15 and 65. If none is true
        // no branch runs and timeSerie and timePause keep whatever they held before.
        if (nivel1Low) {
            timeSerie = "15";
            timePause = "65";
        } else if (nivel2Intermediate) {
            // Middle level: 20 with a rest value of 60.
            timeSerie = "20";
            timePause = "60";
        } else if (nivel3Hard) {
            // Highest level: the largest count, 25, paired with the smallest rest value, 50.
            timeSerie = "25";
            timePause = "50";
        }

        /*====================================================================================================
         *                Obteniendo las descripciones del ejercicio y archivos de datos
        /*====================================================================================================*/
        ejercicio01 = this.getResources().getString(R.string.z04);
        // Slot numbers 01 to 15 fix the on-screen order, while the resource keys behind them are
        // not consecutive (z04, z05, z06, z08 and so on); when reordering, keep all four lookups
        // of a slot on the same key.
        desc01 = this.getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = this.getResources().getString(R.string.z05);
        desc02 = this.getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = this.getResources().getString(R.string.z06);
        desc03 = this.getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = this.getResources().getString(R.string.z08);
        desc04 = this.getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;

        ejercicio05 = this.getResources().getString(R.string.z09);
        desc05 = this.getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = this.getResources().getString(R.string.z10);
        desc06 = this.getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = this.getResources().getString(R.string.z12);
        desc07 = this.getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = this.getResources().getString(R.string.z13);
        desc08 = this.getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = this.getResources().getString(R.string.z14);
        desc09 = this.getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = this.getResources().getString(R.string.z15);
        desc10 = this.getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = this.getResources().getString(R.string.z16);
        desc11 = this.getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;

        ejercicio12 = this.getResources().getString(R.string.z20);
        desc12 = this.getResources().getString(R.string.Desc_z20);
        gif12 = Gifs.z20;
        video12 = Videos.z20;

        ejercicio13 = this.getResources().getString(R.string.z33);
        desc13 = this.getResources().getString(R.string.Desc_z33);
        gif13 = Gifs.z33;
        video13 = Videos.z33;

        ejercicio14 = this.getResources().getString(R.string.z39);
        desc14 = this.getResources().getString(R.string.Desc_z39);
        gif14 = Gifs.z39;
        video14 = Videos.z39;

        ejercicio15 = this.getResources().getString(R.string.z45);
        desc15 = this.getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        /*====================================================================================================
         *                              Obteniendo los textos y se muestran en la vista
        /*====================================================================================================*/
        TextView text01 = findViewById(R.id.text01);
        // Each row shows the name string of its slot; these texts and the extras sent on tap come
        // from the same static, so the label and the detail screen always match.
        text01.setText(ejercicio01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        /*====================================================================================================
         *                                  Obteniendo gifs de cada ejercicio
        /*====================================================================================================*/
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Glide ties each request to this activity, so image loads are cleared when the activity
        // is destroyed; the same pattern repeats for all fifteen image views.
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        /*====================================================================================================
         *                                           Tiempos de ejercicio
        /*====================================================================================================*/
        TextView reps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value; there is no per-exercise count, so changing
        // the level changes all fifteen rows together.
        reps01.setText(timeSerie);

        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);

        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);

        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);

        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);

        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);

        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);

        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);

        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);

        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);

        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);

        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);

        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);

        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);

        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        /*========================================================================================================
         *               Variables que toman el id de cada layout, para asignarle un intent explícito
         *                              y se envié la información de la actividad detalle
        /*========================================================================================================*/
        LinearLayout ejercicio01 = findViewById(R.id.layoutEjer01);
        // These locals reuse the names ejercicio01 to ejercicio15 and hide the static String
        // fields inside onCreate; that is why the listeners below write
        // Ent08ActivityReps.ejercicio01 and so on to reach the name text instead of the layout.
        LinearLayout ejercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);

        /*====================================================================================================
         *                                       Métodos click del layout
        /*====================================================================================================*/
        ejercicio01.setOnClickListener(new View.OnClickListener() {
            // Row tap handler for slot 01; the fourteen handlers below repeat it with their own
            // slot's fields.
            @Override
            public void onClick(View v) {
                // Explicit intent to DetailActCls carrying the slot's name, description, image
                // source and video source under the keys titulo, desc, gif and video.
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                // The class-name prefix matters here: a bare ejercicio01 would resolve to the
                // LinearLayout local above instead of the name string.
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // This activity is not finished, so leaving the detail screen comes back to the
                // same list.
                startActivity(intent);
            }
        });

        // Same four keys as slot 01; renaming a key means changing it in all fifteen handlers.
        ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        // Slot 06 follows the same pattern, with the prefixed static name and the unprefixed desc,
        // gif and video statics of that slot.
        ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        // Slot 11: desc11, gif11 and video11 are not hidden by locals, so they need no prefix;
        // only the name field does.
        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row handler; slot 15 uses the z45 data assigned earlier.
        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent08ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", Ent08ActivityReps.ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        /*====================================================================================================
         *                                           Método salir de la actividad
        /*====================================================================================================*/
        ImageView onClose = findViewById(R.id.buttonClose);
        // The close icon calls onBackPressed, so it gets the same finish-and-open-list behaviour
        // as the system back action.
        onClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*====================================================================================================
         *                              Método para abrir el dialog del menú
        /*====================================================================================================*/
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DialogMenu is built with this activity as context on every tap; the
                // reference is not kept.
                new DialogMenu(Ent08ActivityReps.this);
            }
        });

        /*====================================================================================================
         *                              Mostrar el dialog con la información de la clase
        /*====================================================================================================*/
        ImageView infoClase = findViewById(R.id.buttonInfo);
        infoClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog in its constructor, reading timeSerie and
                // timePause at tap time, so it reflects the level chosen in this onCreate.
                new DialogInfo(Ent08ActivityReps.this);
            }
        });

        //Procesa el intent que inició esta actividad
        onNewIntent(getIntent());

        /*====================================================================================================
         *   Se asigna las variables a cada checkbox, para ser aplicados en los métodos isChecked(true y false)
        /*====================================================================================================*/
        checkBox01 = findViewById(R.id.circle_check_box1);
        // Nothing earlier in onCreate touches the circles, so no listener can call validar before
        // all fifteen fields are assigned.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        /*===========================================================================================
                        Método para validar si cada check esta o no marcado
         *        El método y ejecuta el método validar para saber si están o no
         *        los 15 checkBox marcados para mostrar el dialog final
         *===========================================================================================*/
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            // Every circle gets the same listener, which ignores the new state and rechecks all
            // fifteen, because opening the final dialog depends on the full set and not on which
            // circle changed.
            @Override
            public void onCheckedChanged(boolean checked) {
                // Runs on both checking and unchecking; an uncheck always makes validar's
                // condition false.
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
    }

    /*====================================================================================================
     *                                  Método para validar  los checkbox marcados
    /*====================================================================================================*/
    public void validar() {
        // The && chain stops at the first unchecked circle; with fourteen checked and the
        // fifteenth just ticked, every test is true and the dialog opens. If the user unchecks and
        // then rechecks one circle after finishing, all fifteen are true again and another
        // DialogFinal is built.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // Constructing DialogFinal is enough to show it; the instance is not stored.
            new DialogFinal(Ent08ActivityReps.this);
        }
    }

    // Hacer de nuevo el workout
    public void doItAgain() {
        // Clears the circles in slot order. If setChecked triggers the listeners, each validar
        // call fails at checkBox01, which is already false after this first line, so a reset never
        // reopens the final dialog.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    // Botón atras
    @Override
    public void onBackPressed() {
        // The default back handling is replaced: super is not called, and finish runs before the
        // new start, so this screen does not stay under the workouts list.
        finish();
        // Back always leads to WokoutsActivity, whichever screen opened this one.
        startActivity(new Intent(Ent08ActivityReps.this, WokoutsActivity.class));
    }

    /*====================================================================================================
     *                 Clase interna del dialog final(Felicitaciones por completar la clase)
    /*====================================================================================================*/
    public class DialogFinal {
        /**
         * Builds and shows the completion dialog: window setup, texts, trophy animation, four
         * buttons, then confetti. It writes drawableShape and konfettiView on the outer activity
         * before calling rain, which reads both.
         */
        DialogFinal(Context context) {
            //Enlazando la clase con la vista
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap closes it; the circles stay checked either
            // way.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // setLayout comes after setContentView; the width fills the screen and the height fits
            // the content, which with bottom gravity gives a panel along the lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set before show so the DialogAnimation style is used when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Datos del dialog
            TextView titulo = (TextView) dialog.findViewById(R.id.tTittle);
            // textTitulo and textDesc hold resource ids, so setText resolves them to the workout's
            // title and description.
            titulo.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            // Animaciones del trofeo
            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started once on the trophy when
            // the dialog is built; any repeat comes from the animation resource.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            //Botones cerrar dialog
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            // Salir only dismisses; circles and screen stay as they are.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Ir a clase de estiramiento
            Button button = (Button) dialog.findViewById(R.id.buttonStretching);
            // Opens the cool-down screen without dismissing this dialog or finishing the activity.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the constructor's context, which is this activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            // Hacer de nuevo el workout
            Button doItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            // Starts the workout over from the dialog.
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all circles first, then closes the dialog; the reset cannot reopen it
                    // because validar fails at the first circle.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Compartir la app
            ImageButton compartir = (ImageButton) dialog.findViewById(R.id.buttonShare);
            // Share button sends the app text out through the system.
            compartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plain-text ACTION_SEND whose body is the url_App string resource.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // createChooser shows the app picker titled "Share with" instead of going to a
                    // default app.
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // Confeti
            Drawable drawible = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape stored on the outer field, so rain can
            // mix it with squares and circles.
            drawableShape = new Shape.DrawableShape(drawible, true);

            // Confeti
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // 50 pieces per second for 5 seconds gives 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Tap burst: angle 270 with 90 degrees of spread, speed 1 to 5, each piece lives 2000
            // ms, shapes are rectangles with ratio 0.2 plus the logo, emitted along the top edge
            // from relative x 0.0 to 1.0 at y 0.0.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party is built once and reused; each tap on the confetti view starts another
            // burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the outer konfettiView field, which still points to this dialog's view
                    // unless a later DialogFinal has replaced it.
                    konfettiView.start(party);
                }
            });

            // rain must come after konfettiView and drawableShape are assigned above; calling it
            // earlier on the first completion would find both fields still null.
            rain();
            // Shown last, once every view and listener is in place.
            dialog.show();
        }
    }


    // Lluvia de confeti desde la parte superior
    public void rain() {
        // 100 pieces per second for 5 seconds gives 500 pieces, twice the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with 360 degrees of spread, so pieces leave in every direction at speeds from 0
        // to 15, spread across the whole top edge; shapes mix squares, circles and the logo shape
        // set by DialogFinal, drawn in four fixed colours.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /*====================================================================================================
     *                 Clase interna del dialog información (Información de la clase)
    /*====================================================================================================*/
    public class DialogInfo {
        /**
         * Builds and shows the info dialog with the same window setup as DialogFinal; it shows the
         * title, description, timeSerie and timePause, a reps heading and the reps coach image,
         * all read when the info button is tapped.
         */
        DialogInfo(Context context) {
            //Enlazando la clase con la vista
            final Dialog dialog = new Dialog(context);
            // As in DialogFinal, this must precede setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Datos del dialog
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            // Same title and description ids that the header and DialogFinal use.
            rutina.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timep = (TextView) dialog.findViewById(R.id.textTimeEx);
            // If no level flag was set, this shows whatever timeSerie last held, as do the reps
            // rows.
            timep.setText(timeSerie);

            TextView timef = (TextView) dialog.findViewById(R.id.textTimeRest);
            // The only place timePause is shown on screen.
            timef.setText(timePause);

            TextView TTittle = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            // Heading and coach image are set in code, replacing whatever dialog_info sets for
            // these two views.
            TTittle.setText(R.string.hint_reps);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imageView.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only closes the dialog.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown after content and listener are set; the DialogInfo instance itself is
            // discarded by the caller.
            dialog.show();
        }
    }
}
