/*
 * Shows one training day as a list of fifteen exercises, each with a name, an animated preview and
 * a count taken from the saved difficulty level, and lets the user tick them off. onCreate fills
 * public static fields with the day's texts and resource IDs, reads the level flags from the
 * "Plan1" preferences to pick the count and rest values, and wires every row, header button and
 * check box. Each check-box change calls validar, which opens the completion dialog only once all
 * fifteen boxes are ticked. That dialog can reset the boxes through doItAgain, open a cool-down
 * screen or share a text, and it starts confetti through rain. Going back finishes this screen and
 * opens one of three plan screens chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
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
 * The day's content lives in public static fields rather than instance fields, so every value
 * written in onCreate can be read by the inner dialog classes and by the click listeners. The
 * listeners read these fields when they run, not when they are created.
 */
public class Dia03ActReps extends AppCompatActivity {

    /**
     * Slot NN of each of these groups describes the same exercise: ejercicioNN is the shown name,
     * descNN its description, gifNN the source handed to Glide and videoNN the value passed on to
     * the detail screen. All four are set together in onCreate and sent together when row NN is
     * tapped.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold Android resource IDs, not text or pixels. Passing them to TextView.setText(int)
     * or ImageView.setImageResource makes the view look the string or drawable up, so any number
     * stored here is treated as an ID.
     */
    public static int textRutina, textPlanes, textDia, textDesc, textCoach, imagenFondo;
    /**
     * The count shown on every exercise row and in the info dialog, and the rest value shown only
     * in the info dialog. Both are strings because they go straight into setText, and they are
     * chosen from the difficulty flags in onCreate.
     */
    public static String timeSerie, timePause;
    /**
     * Opened on the "Plan1" preferences file, in onCreate and again in onBackPressed, to read the
     * three level flags.
     */
    SharedPreferences sp;

    /**
     * One check box per exercise row. validar needs all fifteen ticked and doItAgain clears all
     * fifteen, so a new row in the layout needs a field here and an entry in both methods.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Builds the whole screen in one pass: fixed day content, difficulty values, exercise slots,
     * row texts and previews, count hints, row click handlers, header buttons and finally the
     * check boxes. The difficulty block has to run before the hint rows because they copy
     * timeSerie. The check-box fields are assigned before their listeners are attached, so validar
     * never reads an unassigned field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // Contenido
        nDia = "3";
        // Day-level content that both dialogs reuse. The title, description, coach and plan values
        // are resource IDs, while nDia just above is a literal string shown as it is.
        textDia = R.string.dia3;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        // imagenFondo is only the header background. Neither dialog reads it: the info dialog
        // shows a fixed coach image and the final dialog shows a trophy.
        imagenFondo = R.drawable.tabata_05;


        // The header's image, routine title, description and day number all come from the static
        // fields set just above.
        ImageView open_Taba_A1 = (ImageView) findViewById(R.id.image);
        open_Taba_A1.setImageResource(imagenFondo);
        TextView textTitTabaA1 = findViewById(R.id.titulo);
        textTitTabaA1.setText(textRutina);
        TextView textTitDescTabaA1 = findViewById(R.id.desc);
        textTitDescTabaA1.setText(textDesc);
        TextView textDiaA1 = findViewById(R.id.textDia);
        textDiaA1.setText(nDia);

        // nivel de dificultad
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // Each flag is read into a one-element array and tested through its first element. The
        // defaults make level1 true and the other two false, so when nothing has been saved the
        // beginner values apply: count "20" and rest "80".
        boolean[] sb = {sp.getBoolean("level1", true)};
        final boolean[] sm = {sp.getBoolean("level2", false)};
        final boolean[] sa = {sp.getBoolean("level3", false)};
            // The first true flag wins, checked in the order level1, level2, level3. For example,
            // level1 saved as false and level2 as true gives count "25" and rest "70". If all
            // three are false, no branch runs and timeSerie and timePause keep whatever the static
            // fields already held.
            if (sb[0]) {
                timeSerie = "20";
                timePause = "80";
            } else if (sm[0]) {
                timeSerie = "25";
                timePause = "70";
            } else if (sa[0]) {
                timeSerie = "30";
                timePause = "60";
            }

        //Ejercicios;

        ejercicio01 = getResources().getString(R.string.z04);
        // Fills the fifteen exercise slots. Names and descriptions come from string resources,
        // while the gif and video values are static fields of Gifs and Videos with the same
        // suffix. So slot 01 uses z04 for all four values, slot 02 uses z05, and so on down to
        // slot 15 with z45.
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;
        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;
        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;
        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;
        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;
        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06= Gifs.z10;
        video06 = Videos.z10;
        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;
        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;
        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;
        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;
        ejercicio11 = getResources().getString(R.string.z16);
        desc11 = getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;
        ejercicio12 = getResources().getString(R.string.z20);
        desc12 = getResources().getString(R.string.Desc_z20);
        gif12 = Gifs.z20;
        video12 = Videos.z20;
        ejercicio13 = getResources().getString(R.string.z33);
        desc13 = getResources().getString(R.string.Desc_z33);
        gif13 = Gifs.z33;
        video13 = Videos.z33;
        ejercicio14 = getResources().getString(R.string.z39);
        desc14 = getResources().getString(R.string.Desc_z39);
        gif14 = Gifs.z39;
        video14 = Videos.z39;
        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Row NN shows ejercicioNN. The layout must contain the IDs text01 to text15, since each
        // view is looked up by its own ID.
        TextView t1 = (TextView) findViewById(R.id.text01);
        t1.setText(ejercicio01);
        TextView t2 = (TextView) findViewById(R.id.text02);
        t2.setText(ejercicio02);
        TextView t3 = (TextView) findViewById(R.id.text03);
        t3.setText(ejercicio03);
        TextView t4 = (TextView) findViewById(R.id.text04);
        t4.setText(ejercicio04);
        TextView t5 = (TextView) findViewById(R.id.text05);
        t5.setText(ejercicio05);
        TextView t6 = (TextView) findViewById(R.id.text06);
        t6.setText(ejercicio06);
        TextView t7 = (TextView) findViewById(R.id.text07);
        t7.setText(ejercicio07);
        TextView t8 = (TextView) findViewById(R.id.text08);
        t8.setText(ejercicio08);
        TextView t9 = (TextView) findViewById(R.id.text09);
        t9.setText(ejercicio09);
        TextView t10 = (TextView) findViewById(R.id.text10);
        t10.setText(ejercicio10);
        TextView t11 = (TextView) findViewById(R.id.text11);
        t11.setText(ejercicio11);
        TextView t12 = (TextView) findViewById(R.id.text12);
        t12.setText(ejercicio12);
        TextView t13 = (TextView) findViewById(R.id.text13);
        t13.setText(ejercicio13);
        TextView t14 = (TextView) findViewById(R.id.text14);
        t14.setText(ejercicio14);
        TextView t15 = (TextView) findViewById(R.id.text15);
        t15.setText(ejercicio15);

        GifImageView Gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif value into its GifImageView. Glide.with(this) ties the load to this
        // activity's lifecycle, so a pending load is dropped when the activity is destroyed.
        Glide.with(this).load(gif01).into(Gif01);
        GifImageView Gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(Gif02);
        GifImageView Gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(Gif03);
        GifImageView Gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(Gif04);
        GifImageView Gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(Gif05);
        GifImageView Gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(Gif06);
        GifImageView Gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(Gif07);
        GifImageView Gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(Gif08);
        GifImageView Gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(Gif09);
        GifImageView Gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(Gif10);
        GifImageView Gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(Gif11);
        GifImageView Gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(Gif12);
        GifImageView Gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(Gif13);
        GifImageView Gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(Gif14);
        GifImageView Gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(Gif15);


        /* Hints */
        TextView hint01 = (TextView)findViewById(R.id.reps01);
        // Every row gets the same count, timeSerie, so at the beginner level all fifteen hints
        // read "20".
        hint01.setText(timeSerie);
        TextView hint02 = (TextView)findViewById(R.id.reps02);
        hint02.setText(timeSerie);
        TextView hint03 = (TextView)findViewById(R.id.reps03);
        hint03.setText(timeSerie);
        TextView hint04 = (TextView)findViewById(R.id.reps04);
        hint04.setText(timeSerie);
        TextView hint05 = (TextView)findViewById(R.id.reps05);
        hint05.setText(timeSerie);
        TextView hint06 = (TextView)findViewById(R.id.reps06);
        hint06.setText(timeSerie);
        TextView hint07 = (TextView)findViewById(R.id.reps07);
        hint07.setText(timeSerie);
        TextView hint08 = (TextView)findViewById(R.id.reps08);
        hint08.setText(timeSerie);
        TextView hint09 = (TextView)findViewById(R.id.reps09);
        hint09.setText(timeSerie);
        TextView hint10 = (TextView)findViewById(R.id.reps10);
        hint10.setText(timeSerie);
        TextView hint11 = (TextView)findViewById(R.id.reps11);
        hint11.setText(timeSerie);
        TextView hint12 = (TextView)findViewById(R.id.reps12);
        hint12.setText(timeSerie);
        TextView hint13 = (TextView)findViewById(R.id.reps13);
        hint13.setText(timeSerie);
        TextView hint14 = (TextView)findViewById(R.id.reps14);
        hint14.setText(timeSerie);
        TextView hint15 = (TextView)findViewById(R.id.reps15);
        hint15.setText(timeSerie);

        // Each exercise row is a whole clickable layout, so a tap anywhere on the row opens the
        // detail screen, not only a tap on its text or preview.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for row 01 with four string extras under the keys
                // titulo, desc, gif and video. The other fourteen handlers differ only in the slot
                // number, so DetailActCls always receives the same keys. Because the values are
                // static fields read at click time, the extras carry whatever those fields hold at
                // that moment.
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Botones Superiores
        ImageView buttonClose= (ImageView) findViewById(R.id.buttonClose);
        // The close icon runs the overridden onBackPressed below. It both finishes this screen and
        // opens the plan screen for the saved level, rather than just returning to the previous
        // screen.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia03ActReps.this.onBackPressed();
            }
        });
        ImageView buttonMenu= (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The created DialogMenu object is not kept in any field; only the constructor
                // call is made.
                new DialogMenu(Dia03ActReps.this); // dialog menu
            }
        });
        ImageView buttonInfo= (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo's constructor builds and shows the info dialog, so creating the
                // object is the whole action. It reads the static day fields and the current
                // timeSerie and timePause at the time of the tap.
                new DialogInfo(Dia03ActReps.this);
            }
        });
        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling runs.
        onNewIntent(this.getIntent());

        // Checks
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        // The check-box fields are assigned here, before any listener is attached below, because
        // every listener calls validar and validar reads all fifteen fields.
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

        // Any change to any box, ticking or unticking, re-runs validar, which then reads every
        // box's current state itself.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) { validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });



    }

    /**
     * Opens the completion dialog when all fifteen boxes are ticked and otherwise does nothing.
     * Because every change re-runs it, the dialog appears on the change that ticks the last
     * remaining box, whichever box that is. Unticking a box afterwards does not close a dialog
     * that is already open.
     */
    public void validar(){
        // The && chain stops at the first unticked box, so when box 01 is unticked none of the
        // other fourteen are read.
        if(checkBox01.isChecked()&&checkBox02.isChecked()&&checkBox03.isChecked()&&checkBox04.isChecked()&&checkBox05.isChecked()&&checkBox06.isChecked()&&checkBox07.isChecked()&&checkBox08.isChecked()&&checkBox09.isChecked()&&checkBox10.isChecked()&&checkBox11.isChecked()&&checkBox12.isChecked()&&checkBox13.isChecked()&&checkBox14.isChecked()&&checkBox15.isChecked()){
            new DialogFinal(this);
        }
    }
    /**
     * Clears every check box and is called from the completion dialog's do-it-again button. If
     * setChecked notifies the listeners, each notification runs validar. validar cannot find all
     * fifteen ticked, because box 01 is cleared first, so the reset itself never reopens the
     * completion dialog.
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

    /**
     * Finishes this screen and then opens a plan screen chosen by the saved level: Plan1Act for
     * level1, Plan4Act for level2 and Plan7Act for level3. The flags are checked in that order,
     * with the same defaults as onCreate. If none of the flags is true, the screen only finishes
     * and no new screen is started.
     */
    @Override
    public void onBackPressed() {
        finish();
        // The flags are read again instead of reused from onCreate, so a level saved while this
        // screen was open decides which plan screen opens.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] sb = {sp.getBoolean("level1", true)};
        final boolean[] sm = {sp.getBoolean("level2", false)};
        final boolean[] sa = {sp.getBoolean("level3", false)};
        if (sb[0]) {
            startActivity(new Intent(Dia03ActReps.this, Plan1Act.class));
        } else if (sm[0]) {
            startActivity(new Intent(Dia03ActReps.this, Plan4Act.class));
        } else if (sa[0]) {
            startActivity(new Intent(Dia03ActReps.this, Plan7Act.class));
        }
    }

    /** Dialog Info**/
    public class DialogInfo {
        /**
         * An inner, non-static class, so it can read the activity's fields. The constructor does
         * all the work: it builds the info dialog, fills it and shows it, and nothing is kept
         * after the call.
         */
        DialogInfo(final Context contexto) {
            // The dialog has no title bar and can be cancelled, for example with the back key, as
            // setCancelable(true) allows.
            final Dialog dialog = new Dialog(contexto);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame. The window is then stretched to full width and content height,
            // anchored at the bottom, with DialogAnimation as its window animation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Contenido
            TextView textNdia = dialog.findViewById(R.id.textDia);
            // nDia is a String and goes in as literal text, while textPlanes, textRutina and
            // textDesc are resource IDs that setText(int) resolves.
            textNdia.setText(nDia);
            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes);
            TextView textTit = dialog.findViewById(R.id.textRutina);
            textTit.setText(textRutina);
            TextView textDes = dialog.findViewById(R.id.textDesc);
            textDes.setText(textDesc);
            TextView timeRepsText = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's count and rest values, for example "20" and "80" at the beginner
            // level. The heading above the count is always the hint_reps string.
            timeRepsText.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView tittleTime = dialog.findViewById(R.id.tittle_time_reps);
            tittleTime.setText(R.string.hint_reps); // Hint
            ImageView img_coach = dialog.findViewById(R.id.ImgCoach);
            img_coach.setImageResource(R.drawable.ic_coach_reps);

            //Acciones al hacer click en los botones
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // The OK button only dismisses the dialog; it changes no state.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Set by each DialogFinal and read by rain, so rain depends on a DialogFinal having assigned
     * them first. A later completion dialog replaces both values, and rain then draws into that
     * newer view.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    public class DialogFinal {
        /**
         * Builds and shows the completion dialog with the same window setup as the info dialog. It
         * offers four actions (exit, open the cool-down screen, reset the checks, share a text).
         * It starts a confetti burst at once and adds another burst on each tap of the confetti
         * view.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // Contenido
            TextView textTit = dialog.findViewById(R.id.tTittle);
            // Only the routine title and description are shown here, both given as resource IDs.
            textTit.setText(textRutina);
            TextView textDes = dialog.findViewById(R.id.tDesc);
            textDes.setText(textDesc);

            // trofeo animado
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy pulses with the breath animation loaded from resources. The animation is
            // started before the dialog is shown.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            // Start the animation.
            trofeo.startAnimation(animation);

            //Buttons Accions
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonSalir);
            // Exit closes the dialog but leaves all boxes ticked. Unticking any box and ticking it
            // again re-runs validar and opens the dialog again.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Starts the cool-down screen through the dialog's context without dismissing
                    // the dialog first.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            Button buttonDoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clears every box through doItAgain, then closes the dialog, so the day
                    // starts again from an empty list.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shares the url_App string as plain text. createChooser shows the system
                    // picker titled "Share with" instead of sending straight to a default app.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App)); // Download Link
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The app logo becomes a confetti shape stored in drawableShape. rain uses it too, so
            // it has to be set before rain runs below.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 pieces per second, which is 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // The tap burst fires at angle 270 with a 90-degree spread and speeds between 1 and 5.
            // Each piece lives 2000 ms, and the shapes are a rectangle with ratio 0.2 and the
            // logo. Pieces start anywhere along the top edge, from relative x 0.0 to 1.0 at y 0.0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // The party is built once per dialog and reused, so each tap on the confetti view
            // starts another identical burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });


            // rain runs after konfettiView and drawableShape are assigned above, so the automatic
            // burst plays in this dialog's view.
            rain();

            // show comes last, so the dialog opens with its texts, buttons, animation and confetti
            // already set up.
            dialog.show();
        }
    }
    /**
     * Starts the automatic burst in the current konfettiView. It reads konfettiView and
     * drawableShape, so it needs a DialogFinal to have set them first; called any earlier,
     * konfettiView would still be null.
     */
    public void rain() {
        // Emits for 5 seconds at 100 pieces per second, which is 500 pieces, twice the tap burst's
        // 250.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a full 360-degree spread sends pieces in every direction, at speeds from 0
        // to 15. The shapes are squares, circles and the logo in four fixed colours, and pieces
        // spawn anywhere along the top edge from relative x 0.0 to 1.0.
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
