/*
 * Shows one fixed fifteen-exercise workout day and tracks which of its exercises the user has
 * ticked off. onCreate fills the public static fields with the day's texts, timings and
 * per-exercise strings, then copies them into the layout's views, so the rows, click handlers and
 * both inner dialogs all read the same values. The per-exercise timing and the screen Back returns
 * to both come from the "level1" to "level3" flags in the "Plan2" preferences. Each check box
 * reruns validar, and once all fifteen are ticked it opens DialogFinal. DialogFinal sets the
 * confetti fields that rain needs, then calls rain.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5;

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
 * One screen for a single workout day with fifteen exercise slots; slot N uses views with suffix
 * N, and the fields ejercicioN, descN, gifN and videoN for that slot.
 */
public class Dia05ActReps extends AppCompatActivity {
    /**
     * Stays null until DialogFinal looks it up in the dialog layout; rain and the confetti click
     * handler both use it, so neither may run before DialogFinal has set it.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape built from the logo drawable in DialogFinal and reused by rain; it is null
     * until the first DialogFinal is shown.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Completion markers for slots 1 to 10, with slots 11 to 15 on the next line; validar reads
     * all fifteen and doItAgain clears all fifteen, so a new slot must be added in both places.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Handle on the "Plan2" preferences; onCreate and onBackPressed each reassign it before
     * reading the level flags.
     */
    SharedPreferences sp;
    /**
     * Resource IDs rather than text; the views receive them through setText(int) and
     * setImageResource, which resolve them to the string or drawable.
     */
    public static int textDia, textRutina, textCoach, textDesc, imagenFondo, textPlanes;
    /**
     * Static, so the values persist across instances and hold whatever the most recent onCreate
     * wrote; timeSerie and timePause keep their old values, null before any assignment, when no
     * level flag is true.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Fields for one slot share a suffix; the values are assigned in onCreate and read again later
     * by each row's click handler.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String gif11, gif12, gif13, gif14, gif15;
    public static String video11, video12, video13, video14, video15;





    /**
     * Order matters here: the layout is set before any findViewById, the static fields are filled
     * before views and listeners copy them, and the check box fields are assigned before their
     * listeners can call validar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below depends on this layout providing the IDs used, such as text01
        // to text15, gif01 to gif15 and reps01 to reps15.
        setContentView(R.layout.activity_clase_planes_reps);


        // The day number is kept as a String so setText treats it as text. Passing an int would
        // make setText look it up as a resource ID instead.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_03;

        // The header image, title, description and day number come from the values assigned just
        // above.
        ImageView ImgFondo = findViewById(R.id.image);
        ImgFondo.setImageResource(imagenFondo);

        TextView TTittle = findViewById(R.id.titulo);
        TTittle.setText(textRutina);
        TextView TDesc = findViewById(R.id.desc);
        TDesc.setText(textDesc);
        TextView textDay = findViewById(R.id.textDia);
        textDay.setText(nDia);



        // Missing keys default to level1 true and level2 and level3 false, so a user with no saved
        // choice gets the first level.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};


        // The branches are tested in order, so the first true flag wins. For example, level1 false
        // and level2 true gives "25" and "70", while level1 and level3 both true still gives "20"
        // and "80". With all three false, neither field is assigned here.
        if (level1[0]) {

            timeSerie = "20";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";

        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }




        // Each slot takes its name and description from string resources and its gif and video
        // values from the matching constant in Gifs and Videos. The resource and constant names
        // must agree for a slot to show a consistent exercise.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z96);
        desc03 = getResources().getString(R.string.Desc_z96);
        gif03 = Gifs.z96;
        video03 = Videos.z96;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 = getResources().getString(R.string.z86);
        desc09 = getResources().getString(R.string.Desc_z86);
        gif09 = Gifs.z86;
        video09 = Videos.z86;

        // Slots are not in numeric order of resource names; slot 10 takes the z01 entries. The
        // displayed order is set only by the slot number.
        ejercicio10 = getResources().getString(R.string.z01);
        desc10 = getResources().getString(R.string.Desc_z01);
        gif10 = Gifs.z01;
        video10 = Videos.z01;

        ejercicio11 = getResources().getString(R.string.z49);
        desc11 = getResources().getString(R.string.Desc_z49);
        gif11 = Gifs.z49;
        video11 = Videos.z49;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z64);
        desc13 = getResources().getString(R.string.Desc_z64);
        gif13 = Gifs.z64;
        video13 = Videos.z64;

        ejercicio14 = getResources().getString(R.string.z43);
        desc14 = getResources().getString(R.string.Desc_z43);
        gif14 = Gifs.z43;
        video14 = Videos.z43;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;

        /////// RELLENAR CAMPOS TEXTO EJERCICIOS

        TextView textoEj01 = findViewById(R.id.text01);
        // Row labels show the localized names resolved above. These are the same strings that the
        // click handlers later pass as "titulo".
        textoEj01.setText(ejercicio01);

        TextView textoEj02 = findViewById(R.id.text02);
        textoEj02.setText(ejercicio02);

        TextView textoEj03 = findViewById(R.id.text03);
        textoEj03.setText(ejercicio03);

        TextView textoEj04 = findViewById(R.id.text04);
        textoEj04.setText(ejercicio04);

        TextView textoEj05 = findViewById(R.id.text05);
        textoEj05.setText(ejercicio05);

        TextView textoEj06 = findViewById(R.id.text06);
        textoEj06.setText(ejercicio06);

        TextView textoEj07 = findViewById(R.id.text07);
        textoEj07.setText(ejercicio07);

        TextView textoEj08 = findViewById(R.id.text08);
        textoEj08.setText(ejercicio08);

        TextView textoEj09 = findViewById(R.id.text09);
        textoEj09.setText(ejercicio09);

        TextView textoEj10 = findViewById(R.id.text10);
        textoEj10.setText(ejercicio10);

        TextView textoEj11 = findViewById(R.id.text11);
        textoEj11.setText(ejercicio11);

        TextView textoEj12 = findViewById(R.id.text12);
        textoEj12.setText(ejercicio12);

        TextView textoEj13 = findViewById(R.id.text13);
        textoEj13.setText(ejercicio13);

        TextView textoEj14 = findViewById(R.id.text14);
        textoEj14.setText(ejercicio14);

        TextView textoEj15 = findViewById(R.id.text15);
        textoEj15.setText(ejercicio15);

        //// GIFS EJERCICIOS
        GifImageView MyGif1 = findViewById(R.id.gif01);
        // Glide loads each gif value asynchronously into its row's GifImageView, with its
        // lifecycle tied to this activity. A load still in progress does not hold up the rest of
        // onCreate.
        Glide.with(this).load(gif01).into(MyGif1);
        GifImageView MyGif2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(MyGif2);
        GifImageView MyGif3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(MyGif3);
        GifImageView MyGif4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(MyGif4);
        GifImageView MyGif5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(MyGif5);
        GifImageView MyGif6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(MyGif6);
        GifImageView MyGif7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(MyGif7);
        GifImageView MyGif8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(MyGif8);
        GifImageView MyGif9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(MyGif9);
        GifImageView MyGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(MyGif10);
        GifImageView MyGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(MyGif11);
        GifImageView MyGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(MyGif12);
        GifImageView MyGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(MyGif13);
        GifImageView MyGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(MyGif14);
        GifImageView MyGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(MyGif15);


        /// ITERACIONES EJERCICIOS
        TextView textReps01 = findViewById(R.id.reps01);
        // All fifteen rows show the same timeSerie value chosen by level, for example "20" at the
        // first level. No slot has its own count.
        textReps01.setText(timeSerie);
        TextView textReps02 = findViewById(R.id.reps02);
        textReps02.setText(timeSerie);
        TextView textReps03 = findViewById(R.id.reps03);
        textReps03.setText(timeSerie);
        TextView textReps04 = findViewById(R.id.reps04);
        textReps04.setText(timeSerie);
        TextView textReps05 = findViewById(R.id.reps05);
        textReps05.setText(timeSerie);
        TextView textReps06 = findViewById(R.id.reps06);
        textReps06.setText(timeSerie);
        TextView textReps07 = findViewById(R.id.reps07);
        textReps07.setText(timeSerie);
        TextView textReps08 = findViewById(R.id.reps08);
        textReps08.setText(timeSerie);
        TextView textReps09 = findViewById(R.id.reps09);
        textReps09.setText(timeSerie);
        TextView textReps10 = findViewById(R.id.reps10);
        textReps10.setText(timeSerie);
        TextView textReps11 = findViewById(R.id.reps11);
        textReps11.setText(timeSerie);
        TextView textReps12 = findViewById(R.id.reps12);
        textReps12.setText(timeSerie);
        TextView textReps13 = findViewById(R.id.reps13);
        textReps13.setText(timeSerie);
        TextView textReps14 = findViewById(R.id.reps14);
        textReps14.setText(timeSerie);
        TextView textReps15 = findViewById(R.id.reps15);
        textReps15.setText(timeSerie);




        //// CLICK VIEW EJERCICIO
        LinearLayout Ejercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout Ejercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout Ejercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout Ejercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout Ejercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout Ejercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout Ejercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout Ejercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout Ejercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout Ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout Ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout Ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout Ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout Ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout Ejercicio15 = findViewById(R.id.layoutEjer15);



        // Tapping a row opens DetailActCls for that slot. The handler reads the static fields when
        // tapped, not when the listener is built.
        Ejercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is created from the outer activity because the anonymous listener's
                // own this is not a Context.
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                // The four extras travel under the fixed keys titulo, desc, gif and video. Every
                // row uses the same keys with its own slot's values.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same pattern as slot 1; copies of this handler must keep the view suffix and field
        // suffix equal, or a tap on one row will open another exercise.
        Ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        Ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        Ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        Ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        Ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        Ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        Ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        Ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        Ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        Ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        Ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        Ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        Ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last slot; a sixteenth exercise would need its own layout row, fields, listener and
        // check box, and the checks in validar and doItAgain.
        Ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //// BUTTON BACK
        ImageView bClose = findViewById(R.id.buttonClose);
        // The close icon takes the same route as the system Back action, including the level-based
        // choice of which plan screen to open.
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //// BUTTON MENU
        ImageView bMenu = findViewById(R.id.buttonMenu);
        // The menu dialog receives this activity as its context; only its constructor is called
        // here.
        bMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia05ActReps.this);
            }
        });

        //// BUTTON INFO
        ImageView bInfo = findViewById(R.id.buttonInfo);
        // Opens the bottom info sheet, which reads the static day and timing fields set earlier in
        // onCreate.
        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(Dia05ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent. This class declares no override, so the
        // inherited handling is what runs.
        onNewIntent(getIntent());


        /// CHECKBOX EJERCICIO REALIZADO
        checkBox01 = findViewById(R.id.circle_check_box1);
        // These are stored in fields, not locals, because validar and doItAgain need them after
        // onCreate returns.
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

        // Every box gets an identical listener that ignores isChecked and rechecks all fifteen
        // boxes through validar. Unticking a box therefore never opens anything.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       // Called on every change, so the final dialog appears on
                                       // the change that makes the set complete, whichever box
                                       // that is.
                                       validar();                                   }
                               }
        );
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();                                   }
                               }
        );
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener()
                               {
                                   @Override
                                   public void onCheckedChanged(boolean isChecked)
                                   {
                                       validar();
                                   }
                               }
        );

    }

    /**
     * A chain of && checks that stops at the first unticked box. DialogFinal opens only when all
     * fifteen are ticked; with fourteen ticked, nothing happens.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked()   && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // Each call creates and shows a new dialog. If the set becomes complete again after
            // unticking and reticking a box, another final dialog appears.
            new DialogFinal(this);
        }
    }


    /**
     * Clears every box so the day can be repeated. Even if clearing fires the listeners, validar
     * finds unticked boxes and opens no dialog.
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
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close. The code below still runs and can start the
        // next screen from this context.
        finish();
        // The flags are read again instead of reused, so a level changed while this screen was
        // open decides where Back goes.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The same precedence as in onCreate picks the screen: Plan2Act for level1, Plan5Act for
        // level2, Plan8Act for level3. With all three flags false, no screen is started and the
        // activity just closes.
        if (level1[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(this, Plan5Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(this, Plan8Act.class));
        }

    }

    /**
     * Inner class, so it can use the outer activity's fields; all of its work happens in the
     * constructor, and callers just create it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog;

            // The window is configured before show: no title bar, transparent background, full
            // width, content height, pinned to the bottom, with the DialogAnimation style.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // getWindow is dereferenced directly, relying on a Dialog built from a Context having
            // a window at this point.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The day, plan, routine and description come from the static fields onCreate filled.
            // Opening this before onCreate would show their defaults.
            TextView textViewDay = dialog.findViewById(R.id.textDia);
            textViewDay.setText(nDia);
            TextView textViewPlan = dialog.findViewById(R.id.textPlanes);
            textViewPlan.setText(textPlanes);
            TextView textViewTittle = dialog.findViewById(R.id.textRutina);
            textViewTittle.setText(textRutina);
            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);
            // Shows the level's exercise value and rest value, for example "30" and "60" at
            // level3, under a heading taken from R.string.hint_reps.
            TextView textViewTimeEx = dialog.findViewById(R.id.textTimeEx);
            textViewTimeEx.setText(timeSerie);
            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);
            TextView textViewTittleTime = dialog.findViewById(R.id.tittle_time_reps);
            textViewTittleTime.setText(R.string.hint_reps);



                // The coach image is always the reps variant for this screen.
                ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
                ImgCoach.setImageResource(R.drawable.ic_coach_reps);



            //// BUTTON AVISO
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. Because setCancelable is true, tapping outside or
            // pressing Back also closes it.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show comes last, so the window settings and texts are in place before the dialog is
            // drawn.
            dialog.show();

        }

    }

    /**
     * Completion dialog built and shown in its constructor. As a side effect it assigns the outer
     * konfettiView and drawableShape fields, which rain then uses.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            Dialog dialog;

            // Same bottom-sheet window setup as DialogInfo, but with the dialog_final layout.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description repeat the routine texts from the static resource IDs.
            TextView textViewTittle = dialog.findViewById(R.id.tTittle);
            textViewTittle.setText(textRutina);
            TextView textViewDescription = dialog.findViewById(R.id.tDesc);
            textViewDescription.setText(textDesc);
            ImageView ImgCoach = dialog.findViewById(R.id.trofeo);
            Animation efect;
            // Loads the breath animation and starts it on the trophy image before the dialog is
            // shown.
            efect = AnimationUtils.loadAnimation(context, R.anim.breath);
            ImgCoach.startAnimation(efect);



            ///// SALIR
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            // Exit only closes the dialog. The boxes stay ticked, so one change that completes the
            // set again brings the dialog back.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ///// STRETCHING
            Button buttonCoolDow = dialog.findViewById(R.id.buttonStretching);
            // Starts CoolDownAct from the dialog's context. The dialog is not dismissed and this
            // activity is not finished, so both remain behind the new screen.
            buttonCoolDow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            ///// VOLVER A EMPEZAR
            Button buttonDoitAgain = dialog.findViewById(R.id.DoItAgain);
            // Order matters: the boxes are cleared while the dialog is still open, then it is
            // dismissed, leaving the day ready to repeat.
            buttonDoitAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            /// BUTTON SHARE APP
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a plain-text ACTION_SEND carrying the string from R.string.url_App.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.url_App));

                    // A chooser with the title "Share with" is started, so the user always picks
                    // the receiving app, even if one is set as default.
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });


            // The app logo becomes one of the confetti shapes. The true argument is the library's
            // tint flag, so the shape is drawn in the confetti's colour.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // This must run before rain, which calls start on this field. Each new final dialog
            // replaces the reference with that dialog's view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits 50 pieces per second for 5 seconds, about 250 in total.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 aims upward, and spread 90 fans the pieces across a quarter turn around
            // it. Each piece starts somewhere along the top edge, between relative x 0.0 and 1.0,
            // and lives for 2000 ms.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti area starts another burst of the prepared party, so
            // repeated taps can overlap bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // Runs once when the dialog opens, after konfettiView and drawableShape have been set
            // just above.
            rain();


            // The confetti has already been started on the dialog's view before the dialog is made
            // visible.
            dialog.show();

        }
    }

    /**
     * Starts a confetti party falling from across the top edge. It depends on DialogFinal having
     * set konfettiView and drawableShape; called with konfettiView still null, it fails on the
     * null reference.
     */
    public void rain() {
        // Twice the rate of the tap burst: 100 per second for 5 seconds, about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        // Angle 90 with spread 360 sends pieces in every direction, at speeds from 0 to 15. The
        // pieces are squares, circles or the logo shape, in the four listed colours.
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
}
