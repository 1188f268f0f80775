/*
 * Shows a fixed workout day of fifteen exercises, with a series value and a rest value picked from
 * the level flags stored in the "Plan2" preferences. onCreate fills static fields with each
 * exercise's name, description, GIF and video. It binds them to the list rows and wires each row
 * to open a detail screen with those four values. Each of the fifteen circle check boxes calls
 * validar when it changes, and once all are checked a DialogFinal appears with confetti, sharing,
 * a cool-down link and a reset that unchecks every box through doItAgain. The info button opens
 * DialogInfo with the same day, plan and timing values, and leaving the screen opens one of three
 * plan screens chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6;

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
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * Activity for day 6; everything is built in onCreate, and the two inner dialog classes read the
 * static fields that onCreate fills, so they must not be created before onCreate has run.
 */
public class Dia06ActReps extends AppCompatActivity {
    /**
     * Handle to the "Plan2" preferences; it is read again in onBackPressed, so the level can be
     * re-evaluated at exit rather than reusing the value from onCreate.
     */
    SharedPreferences sp;

    /**
     * Android resource ids (string and drawable) for the header and the info and final dialogs;
     * they are static, so every instance shares them and each onCreate overwrites them with the
     * same day-6 values.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Per-exercise text, GIF and video keys plus the level-dependent timing strings; being static,
     * they persist across instances and are read later by click listeners and dialogs at the
     * moment those run.
     */
    public static String nDia,
            ejercicio01, desc01, gif01, timeSerie, timePause, video01,
            ejercicio02, desc02, gif02, video02,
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
     * One check box per exercise row; validar requires all fifteen to be checked, and doItAgain
     * clears all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09,
            checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Stays null until DialogFinal looks it up in the dialog layout; rain dereferences it, so rain
     * must only run after that lookup.
     */
    KonfettiView konfettiView = null;
    /**
     * Also set inside DialogFinal and shared by the tap-triggered party and by rain, which both
     * use the logo drawable as one of their particle shapes.
     */
    Shape.DrawableShape drawableShape = null;


    /**
     * Sets up the whole screen in one pass: timing from the level, exercise data, row text and
     * GIFs, click handlers, buttons and finally the check boxes and their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation never rebuilds this activity and reruns the
        // setup below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_clase_planes_reps);


        // The day number is kept as a string because it goes straight into setText; an int passed
        // to setText would be taken as a resource id.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        // The background image id is stored in a static field and then shown at once in the header
        // image.
        imagenFondo = R.drawable.clases_09;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // determine level ---------------------------------------------------------------------------------------------
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array, and only index 0 is used. The defaults
        // make level 1 apply when no level has been saved yet.
        boolean[] level1Set = {sp.getBoolean("level1", true)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // Flags are checked in order 1, 2, 3 and the first true one wins, so a stale level1 = true
        // hides a saved level2. For example, level1 = false and level2 = true gives timeSerie "25"
        // and timePause "70". When all three are false, neither string is assigned here, and both
        // keep whatever the static fields already held, which is null the first time in a process.
        if (level1Set[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (level2Set[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3Set[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Lista de widgets -----------------------------------------------------------------------------------------------

        // Ejercicio 01 ---------------------------------------------------------------------------------------------
        ejercicio01 = getResources().getString(R.string.z33);
        // Each exercise slot fills four parallel statics (name, description, GIF, video) from
        // matching resource and key entries. The row text, GIF view and detail intent for that
        // slot all read these same four fields.
        desc01 = getResources().getString(R.string.Desc_z33);
        // The GIF key is used twice: Glide loads it into the row below, and it is passed on
        // unchanged to the detail screen.
        gif01 = Gifs.z33;
        video01 = Videos.z33;
        // Ejercicio 02 ---------------------------------------------------------------------------------------------
        ejercicio02 = getResources().getString(R.string.z04);
        desc02 = getResources().getString(R.string.Desc_z04);
        gif02 = Gifs.z04;
        video02 = Videos.z04;
        // Ejercicio 03 ---------------------------------------------------------------------------------------------
        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;
        // Ejercicio 04 ---------------------------------------------------------------------------------------------
        ejercicio04 = getResources().getString(R.string.z45);
        desc04 = getResources().getString(R.string.Desc_z45);
        gif04 = Gifs.z45;
        video04 = Videos.z45;
        // Ejercicio 05 ---------------------------------------------------------------------------------------------
        ejercicio05 = getResources().getString(R.string.z51);
        desc05 = getResources().getString(R.string.Desc_z51);
        gif05 = Gifs.z51;
        video05 = Videos.z51;
        // Ejercicio 06 ---------------------------------------------------------------------------------------------
        ejercicio06 = getResources().getString(R.string.z62);
        desc06 = getResources().getString(R.string.Desc_z62);
        gif06 = Gifs.z62;
        video06 = Videos.z62;
        // Ejercicio 07 ---------------------------------------------------------------------------------------------
        ejercicio07 = getResources().getString(R.string.z76);
        desc07 = getResources().getString(R.string.Desc_z76);
        gif07 = Gifs.z76;
        video07 = Videos.z76;
        // Ejercicio 08 ---------------------------------------------------------------------------------------------
        ejercicio08 = getResources().getString(R.string.z77);
        desc08 = getResources().getString(R.string.Desc_z77);
        gif08 = Gifs.z77;
        video08 = Videos.z77;
        // Ejercicio 09 ---------------------------------------------------------------------------------------------
        ejercicio09 = getResources().getString(R.string.z39);
        desc09 = getResources().getString(R.string.Desc_z39);
        gif09 = Gifs.z39;
        video09 = Videos.z39;
        // Ejercicio 10 ---------------------------------------------------------------------------------------------
        ejercicio10 = getResources().getString(R.string.z81);
        desc10 = getResources().getString(R.string.Desc_z81);
        gif10 = Gifs.z81;
        video10 = Videos.z81;
        // Ejercicio 11 ---------------------------------------------------------------------------------------------
        ejercicio11 = getResources().getString(R.string.z24);
        desc11 = getResources().getString(R.string.Desc_z24);
        gif11 = Gifs.z24;
        video11 = Videos.z24;
        // Ejercicio 12 ---------------------------------------------------------------------------------------------
        ejercicio12 = getResources().getString(R.string.z25);
        desc12 = getResources().getString(R.string.Desc_z25);
        gif12 = Gifs.z25;
        video12 = Videos.z25;
        // Ejercicio 13 ---------------------------------------------------------------------------------------------
        ejercicio13 = getResources().getString(R.string.z30);
        desc13 = getResources().getString(R.string.Desc_z30);
        gif13 = Gifs.z30;
        video13 = Videos.z30;
        // Ejercicio 14 ---------------------------------------------------------------------------------------------
        ejercicio14 = getResources().getString(R.string.z31);
        desc14 = getResources().getString(R.string.Desc_z31);
        gif14 = Gifs.z31;
        video14 = Videos.z31;
        // Ejercicio 15 ---------------------------------------------------------------------------------------------
        ejercicio15 = getResources().getString(R.string.z78);
        // Slot 15 uses the same four entries as slot 3, so both rows show identical name, GIF and
        // detail content.
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Nombre de los ejercicios -----------------------------------------------------------------------------------------------
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // GIF de los ejercicios -----------------------------------------------------------------------------------------------
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads the GIF asynchronously and ties the request to this activity's lifecycle
        // through with(this), so loading stops when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        // After this last GIF, the fifteen reps views all get the same timeSerie string, so every
        // row shows the level's single series value rather than a per-exercise count.
        Glide.with(this).load(gif15).into(gifView15);

        // tiempo de la serie ----------------------------------------------------------------------------------------------
        ((TextView)findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps15)).setText(timeSerie);


        // Layouts y activitys de los ejercicios --------------------------------------------------------------------------------------------------

        // Ejercicio 01 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        // Each row gets its own anonymous listener. Because the listener reads the static fields
        // when the row is tapped, it sends whatever those fields hold at that moment, not a copy
        // taken during setup.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four values travel as string extras under the keys titulo, desc, gif and
                // video; renaming a key here changes what arrives on the detail screen.
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                // This activity is not finished, so returning from the detail screen lands back
                // here with the check box states intact.
                startActivity(intent);
            }
        });
        // Ejercicio 02 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        // Ejercicio 03 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        // Ejercicio 04 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        // Ejercicio 05 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        // Ejercicio 06 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        // Ejercicio 07 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        // Ejercicio 08 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        // Ejercicio 09 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        // Ejercicio 10 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        // Ejercicio 11 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        // Ejercicio 12 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        // Ejercicio 13 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        // Ejercicio 14 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        // Ejercicio 15 ---------------------------------------------------------------------------------------------
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                // Because slot 15 shares its data with slot 3, this row opens the same detail
                // content as the third row.
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // Lista de botones ----------------------------------------------------------------------------------------------
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the overridden onBackPressed, so the close button and the
                // system back key both finish this screen and open the level's plan screen.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu object is created with this activity as its context and not kept;
                // whatever it shows is handled inside its own constructor.
                new DialogMenu(Dia06ActReps.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // enough; nothing is kept.
                new DialogInfo(Dia06ActReps.this);
            }
        });

        // Passes the launch intent to the inherited onNewIntent handler, since no override of it
        // appears in this class.
        onNewIntent(getIntent());

          // Botones de Chek ---------------------------------------------------------------------------------------------
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        // The boxes are looked up before any listener is attached; each listener calls validar,
        // which reads all fifteen fields, so none of them may still be null when the first box
        // changes.
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every box gets the same behaviour and ignores isChecked; validar re-checks all fifteen
        // boxes on each change, so the order in which they are ticked does not matter.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });


    }

    /**
     * Returns without doing anything unless every one of the fifteen boxes is checked; the &&
     * chain stops at the first unchecked box. The dialog therefore appears when the last missing
     * box is ticked, whichever one it is.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()&& checkBox05.isChecked()&&
                checkBox06.isChecked()&& checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked()&& checkBox12.isChecked()&& checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // A new dialog is built on every call that passes the check. Unticking and re-ticking
            // any box while the other fourteen stay checked shows the final dialog again.
            new DialogFinal(Dia06ActReps.this);
        }
    }

    /**
     * Clears all fifteen boxes for a repeat of the session. Even if setChecked fires the change
     * listener, validar then finds at least the first box unchecked, so the final dialog cannot
     * reappear from this reset.
     */
    public void doItAgain() {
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


    // boton de salir -----------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // finish only marks this activity to close, so the preference read and startActivity below
        // still run in this call. The result is that the plan screen replaces this one instead of
        // stacking on top of it.
        finish();
        // The flags are re-read here instead of reusing the values from onCreate, so a level saved
        // while this screen was open decides where the user goes.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1Set = {sp.getBoolean("level1", true)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // Same priority as in onCreate: level1 = true opens Plan2Act, otherwise level2 = true
        // opens Plan5Act, otherwise level3 = true opens Plan8Act. super.onBackPressed is never
        // called, so the default back handling is replaced entirely.
        if (level1Set[0]) {
            startActivity(new Intent(Dia06ActReps.this, Plan2Act.class));
        } else if (level2Set[0]) {
            startActivity(new Intent(Dia06ActReps.this, Plan5Act.class));
        } else if (level3Set[0]) {
            // When all three flags are false, no screen is started and the activity just finishes.
            startActivity(new Intent(Dia06ActReps.this, Plan8Act.class));
        }
    }

    // Dialog de info-----------------------------------------------------------------------------------------

    public class DialogInfo {
        /**
         * Builds and shows the info sheet in one step. It reads the outer class's static fields,
         * so the values shown are those that onCreate last set.
         */
        DialogInfo(final Context context) {
            final Dialog builder = new Dialog(context);
            // The title feature must be requested before setContentView, because Android rejects
            // window feature requests after content has been added.
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            builder.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height; setLayout is called after setContentView, so the
            // window size already set by the system is replaced.
            builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The slide style is put directly into the window attributes before show, which is the
            // call that makes it take effect for the opening animation.
            builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            builder.getWindow().setGravity(Gravity.BOTTOM);

            // The day is a string field, while the next three views get resource ids; setText
            // picks the matching overload for each.
            TextView dia = (TextView) builder.findViewById(R.id.textDia);
            dia.setText(nDia);

            TextView planes = (TextView) builder.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);

            TextView rutina = (TextView) builder.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView desc = (TextView) builder.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView TimeEx = (TextView) builder.findViewById(R.id.textTimeEx);
            // If no level flag was true, these timing strings can be null, and the views are then
            // left empty.
            TimeEx.setText(timeSerie);

            TextView TimeRest = (TextView) builder.findViewById(R.id.textTimeRest);
            TimeRest.setText(timePause);

            TextView TvReps = builder.findViewById(R.id.tittle_time_reps);
            // The label and coach image are fixed for this screen and do not depend on the level.
            TvReps.setText(R.string.hint_reps);

            ImageView coach = (ImageView) builder.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog; setCancelable(true) also lets back or an outside tap
            // close it.
            Button buttonOk = builder.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });

            // Nothing is shown until every view above is filled, so the sheet never appears
            // half-populated.
            builder.show();
        }
    }

    // Dialog Final de contenido-----------------------------------------------------------------------------
    public class DialogFinal {
        /**
         * Completion sheet built when validar sees all boxes checked. It also sets the outer
         * konfettiView and drawableShape fields that rain and the tap party need.
         */
        DialogFinal(final Context context) {

            // Uses the same window setup as DialogInfo: no title, transparent background, full
            // width and anchored to the bottom with the slide animation.
            final Dialog builder = new Dialog(context);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setCancelable(true);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            builder.setContentView(R.layout.dialog_final);
            builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            builder.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the routine title and description resources that onCreate stored in the static
            // fields.
            TextView tittle= builder.findViewById(R.id.tTittle);
            tittle.setText(textRutina);

            TextView desc = builder.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView Atrofeo = builder.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy before the dialog is shown, so it is
            // already running when the sheet appears.
            Animation breath = AnimationUtils.loadAnimation(context, R.anim.breath);
            Atrofeo.startAnimation(breath);

            Button salir = builder.findViewById(R.id.buttonSalir);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit only closes the sheet; the boxes stay checked, so changing any box
                    // later can bring the sheet back.
                    builder.dismiss();
                }
            });

            Button stretching = builder.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cool-down screen on top without dismissing the sheet or finishing
                    // this activity, so going back returns to the open sheet.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = builder.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boxes are cleared before the dismiss, so the list is already reset when the
                    // sheet closes.
                    doItAgain();
                    builder.dismiss();
                }
            });


            ImageButton buttonShare = builder.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares one plain-text string resource through whatever apps accept
                    // ACTION_SEND of type text/plain.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    // The chooser forces the picker to appear even if the user has set a default
                    // app for sharing text.
                    context.startActivity(Intent.createChooser(intent, "Share with"));


                }
            });

            // COnfetti ----------------------------------------------------------------------------------------
            Drawable drawable =  ContextCompat.getDrawable(context, R.drawable.logo);
            // The shape is kept in a field rather than a local because rain, a separate method,
            // also adds it to its particles.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // This lookup must happen before rain below, because rain calls start on this field
            // without checking for null.
            konfettiView = (KonfettiView)builder.findViewById(R.id.konfettiView);

            // Emits 50 particles per second for 5 seconds, so each burst sends 5 × 50 = 250
            // particles.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 aims upward, with a 90-degree spread around it and speeds from 1 to 5.
            // Each particle lives 2000 ms, so a burst fades about 2 seconds after its 5-second
            // emission ends. Particles start anywhere along the top edge, from x 0 to 1 at y 0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();


            // Each tap on the confetti area starts the same party again, so several bursts can
            // overlap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // rain runs after konfettiView and drawableShape have been set above; moving it
            // earlier would dereference a null view.
            rain();
            builder.show();
        }


    }

    /**
     * Drops a celebration shower from the whole top edge. It relies on konfettiView and
     * drawableShape already being set by DialogFinal, so it must not be called before a final
     * dialog has been built.
     */
    public void rain() {
        // 100 particles per second for 5 seconds gives 500 particles in total.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(100);
        // Angle 90 points downward with a full 360-degree spread, speeds from 0 to 15, four listed
        // colours, and squares, circles and the logo as shapes. The start positions span the top
        // edge from relative (0, 0) to (1, 0).
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape)
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
