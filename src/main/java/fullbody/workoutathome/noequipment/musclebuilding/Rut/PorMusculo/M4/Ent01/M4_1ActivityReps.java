/*
 * Shows a fixed list of fifteen exercises for one routine, each row with a name, an animated image
 * loaded through Glide and a repetition count chosen from the level flags saved in the "Workout"
 * preferences. onCreate fills the static fields with text, image and video references, writes them
 * into the rows and wires each row to open DetailActCls with that exercise's four extras. Each of
 * the fifteen circle check boxes calls validar on change, and once all are ticked validar opens
 * DialogFinal, whose buttons can clear the boxes through doItAgain, start the cool-down screen or
 * share a text. DialogFinal and DialogInfo read the static title, description and time fields, so
 * onCreate must fill them before either dialog is built. Back and the close button both finish
 * this screen and start M4HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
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
 * keeps its per-exercise data in static fields, so the values are shared by every instance of this
 * class and each onCreate writes the same fixed set into them again; the row listeners and both
 * nested dialog classes read them from there at the moment they run.
 */
public class M4_1ActivityReps extends AppCompatActivity {

    /**
     * preferences file "Workout", opened in private mode in onCreate and only read here, for the
     * three level flags.
     */
    SharedPreferences sp;
    /**
     * resource ids, not text: imagenFondo is a drawable id, and textTitulo and textDesc are string
     * ids that both dialogs hand straight to setText.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * exercise names numbered 01 to 15 in row order; each number lines up with the same number in
     * the desc, gif and video groups and with the text, gif, reps, layoutEjer and circle_check_box
     * views of that number, so changing one exercise means changing all of them together.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * descriptions only travel as the "desc" extra when a row is tapped; this screen never
     * displays them.
     */
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * references taken from Gifs and used twice, as the Glide source for the row image and as the
     * "gif" extra. Local views in onCreate use the same names, so there the statics have to be
     * reached as M4_1ActivityReps.gifNN.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * values taken from Videos and only forwarded as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * repetition count and rest value as text, set from the level flags; timeSerie fills every
     * reps view and both appear in DialogInfo. If no level flag is true they keep their earlier
     * value, which is null before any assignment.
     */
    public static String timeSerie, timePause;
    /**
     * points at the view inside the final dialog once DialogFinal assigns it; rain() and the tap
     * handler both start parties on it, so neither may run before that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * shape built from R.drawable.logo in DialogFinal and added to both confetti parties.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // orientation is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // stored in statics rather than used once because DialogFinal and DialogInfo read these
        // ids later, after onCreate has returned.
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_20;
        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView text_rutina = (TextView) findViewById(R.id.titulo);
        text_rutina.setText(textTitulo);

        TextView text_desc = (TextView) findViewById(R.id.desc);
        text_desc.setText(textDesc);

        // this code for fill variable with the correct info
        // we use boolean array to be able to use the value within the code
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // each flag is read once with a default of false; only index 0 of each one-element array
        // is ever read.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // list for different lvl
        if (level1[0]) {
            // the first true flag wins, so level1 overrides the others if several are set: level1
            // gives 15 and 60, level2 gives 20 and 50, level3 gives 25 and 40.
            timeSerie = "15";
            timePause = "60";

        } else if (level2[0]) {
            // reached only when level1 is false; for example level2 true makes every reps view
            // read "20" and DialogInfo show "20" and "50".
            timeSerie = "20";
            timePause = "50";

        } else if (level3[0]) {
            // last choice; with all three flags false no branch runs and timeSerie and timePause
            // stay as they were.
            timeSerie = "25";
            timePause = "40";

        }

        // the info from string + gifs + videos
        ejercicio01 = getResources().getString(R.string.z20);
        // each block of four lines fills one number: name and description from string resources,
        // then the matching Gifs and Videos entries. The order of these blocks is the order of the
        // rows on screen.
        desc01 = getResources().getString(R.string.Desc_z20);
        gif01 = Gifs.z20;
        video01 = Videos.z20;

        ejercicio02 = getResources().getString(R.string.z24);
        desc02 = getResources().getString(R.string.Desc_z24);
        gif02 = Gifs.z24;
        video02 = Videos.z24;

        ejercicio03 = getResources().getString(R.string.z25);
        desc03 = getResources().getString(R.string.Desc_z25);
        gif03 = Gifs.z25;
        video03 = Videos.z25;

        ejercicio04 = getResources().getString(R.string.z26);
        desc04 = getResources().getString(R.string.Desc_z26);
        gif04 = Gifs.z26;
        video04 = Videos.z26;


        ejercicio05 = getResources().getString(R.string.z27);
        desc05 = getResources().getString(R.string.Desc_z27);
        gif05 = Gifs.z27;
        video05 = Videos.z27;

        ejercicio06 = getResources().getString(R.string.z29);
        desc06 = getResources().getString(R.string.Desc_z29);
        gif06 = Gifs.z29;
        video06 = Videos.z29;

        ejercicio07 = getResources().getString(R.string.z30);
        desc07 = getResources().getString(R.string.Desc_z30);
        gif07 = Gifs.z30;
        video07 = Videos.z30;

        ejercicio08 = getResources().getString(R.string.z31);
        desc08 = getResources().getString(R.string.Desc_z31);
        gif08 = Gifs.z31;
        video08 = Videos.z31;

        ejercicio09 = getResources().getString(R.string.z35);
        desc09 = getResources().getString(R.string.Desc_z35);
        gif09 = Gifs.z35;
        video09 = Videos.z35;

        ejercicio10 = getResources().getString(R.string.z36);
        desc10 = getResources().getString(R.string.Desc_z36);
        gif10 = Gifs.z36;
        video10 = Videos.z36;


        ejercicio11 = getResources().getString(R.string.z39);
        desc11 = getResources().getString(R.string.Desc_z39);
        gif11 = Gifs.z39;
        video11 = Videos.z39;

        ejercicio12 = getResources().getString(R.string.z45);
        desc12 = getResources().getString(R.string.Desc_z45);
        gif12 = Gifs.z45;
        video12 = Videos.z45;

        ejercicio13 = getResources().getString(R.string.z46);
        desc13 = getResources().getString(R.string.Desc_z46);
        gif13 = Gifs.z46;
        video13 = Videos.z46;

        ejercicio14 = getResources().getString(R.string.z47);
        desc14 = getResources().getString(R.string.Desc_z47);
        gif14 = Gifs.z47;
        video14 = Videos.z47;

        ejercicio15 = getResources().getString(R.string.z70);
        desc15 = getResources().getString(R.string.Desc_z70);
        gif15 = Gifs.z70;
        video15 = Videos.z70;

        // the ids text01 to text15 have to exist in activity_clase_reps, otherwise findViewById
        // returns null and the setText calls below throw.
        TextView text01 = (TextView) findViewById(R.id.text01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        TextView text15 = (TextView) findViewById(R.id.text15);


        // only the names go on the rows; descriptions and videos are passed on to the detail
        // screen instead.
        text01.setText(ejercicio01);
        text02.setText(ejercicio02);
        text03.setText(ejercicio03);
        text04.setText(ejercicio04);
        text05.setText(ejercicio05);
        text06.setText(ejercicio06);
        text07.setText(ejercicio07);
        text08.setText(ejercicio08);
        text09.setText(ejercicio09);
        text10.setText(ejercicio10);
        text11.setText(ejercicio11);
        text12.setText(ejercicio12);
        text13.setText(ejercicio13);
        text14.setText(ejercicio14);
        text15.setText(ejercicio15);

        // the local view named gif01 hides the static field of the same name, hence the
        // class-qualified argument; Glide.with(this) ties each load to this activity's lifecycle.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(M4_1ActivityReps.gif01).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(M4_1ActivityReps.gif02).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(M4_1ActivityReps.gif03).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(M4_1ActivityReps.gif04).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(M4_1ActivityReps.gif05).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(M4_1ActivityReps.gif06).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(M4_1ActivityReps.gif07).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(M4_1ActivityReps.gif08).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(M4_1ActivityReps.gif09).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(M4_1ActivityReps.gif10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(M4_1ActivityReps.gif11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(M4_1ActivityReps.gif12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(M4_1ActivityReps.gif13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(M4_1ActivityReps.gif14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(M4_1ActivityReps.gif15).into(gif15);

        // every row shows the same count; with level3 set, each of the fifteen views reads "25".
        TextView rep01 = (TextView) findViewById(R.id.reps01);
        rep01.setText(timeSerie);
        TextView rep02 = (TextView) findViewById(R.id.reps02);
        rep02.setText(timeSerie);
        TextView rep03 = (TextView) findViewById(R.id.reps03);
        rep03.setText(timeSerie);
        TextView rep04 = (TextView) findViewById(R.id.reps04);
        rep04.setText(timeSerie);
        TextView rep05 = (TextView) findViewById(R.id.reps05);
        rep05.setText(timeSerie);
        TextView rep06 = (TextView) findViewById(R.id.reps06);
        rep06.setText(timeSerie);
        TextView rep07 = (TextView) findViewById(R.id.reps07);
        rep07.setText(timeSerie);
        TextView rep08 = (TextView) findViewById(R.id.reps08);
        rep08.setText(timeSerie);
        TextView rep09 = (TextView) findViewById(R.id.reps09);
        rep09.setText(timeSerie);
        TextView rep10 = (TextView) findViewById(R.id.reps10);
        rep10.setText(timeSerie);
        TextView rep11 = (TextView) findViewById(R.id.reps11);
        rep11.setText(timeSerie);
        TextView rep12 = (TextView) findViewById(R.id.reps12);
        rep12.setText(timeSerie);
        TextView rep13 = (TextView) findViewById(R.id.reps13);
        rep13.setText(timeSerie);
        TextView rep14 = (TextView) findViewById(R.id.reps14);
        rep14.setText(timeSerie);
        TextView rep15 = (TextView) findViewById(R.id.reps15);
        rep15.setText(timeSerie);

        // now change the Intent
        LinearLayout layoutEje01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEje02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEje03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEje04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEje05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEje06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEje07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEje08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEje09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEje10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEje11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEje12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEje13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEje14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEje15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // the Intent is built inside onClick, so it carries the static values as they are at tap
        // time, and startActivity opens DetailActCls on top of this screen. The other fourteen
        // listeners repeat this with their own number.
        layoutEje01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio01);
                nextPage.putExtra("desc", desc01);
                // class-qualified because inside onCreate the plain name gif01 is the local view,
                // not this string.
                nextPage.putExtra("gif", M4_1ActivityReps.gif01);
                nextPage.putExtra("video", video01);
                startActivity(nextPage);
            }
        });

        layoutEje02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio02);
                nextPage.putExtra("desc", desc02);
                nextPage.putExtra("gif", M4_1ActivityReps.gif02);
                nextPage.putExtra("video", video02);
                startActivity(nextPage);
            }
        });
        layoutEje03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio03);
                nextPage.putExtra("desc", desc03);
                nextPage.putExtra("gif", M4_1ActivityReps.gif03);
                nextPage.putExtra("video", video03);
                startActivity(nextPage);
            }
        });
        layoutEje04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio04);
                nextPage.putExtra("desc", desc04);
                nextPage.putExtra("gif", M4_1ActivityReps.gif04);
                nextPage.putExtra("video", video04);
                startActivity(nextPage);
            }
        });
        layoutEje05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio05);
                nextPage.putExtra("desc", desc05);
                nextPage.putExtra("gif", M4_1ActivityReps.gif05);
                nextPage.putExtra("video", video05);
                startActivity(nextPage);
            }
        });
        layoutEje06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio06);
                nextPage.putExtra("desc", desc06);
                nextPage.putExtra("gif", M4_1ActivityReps.gif06);
                nextPage.putExtra("video", video06);
                startActivity(nextPage);
            }
        });
        layoutEje07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio07);
                nextPage.putExtra("desc", desc07);
                nextPage.putExtra("gif", M4_1ActivityReps.gif07);
                nextPage.putExtra("video", video07);
                startActivity(nextPage);
            }
        });
        layoutEje08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio08);
                nextPage.putExtra("desc", desc08);
                nextPage.putExtra("gif", M4_1ActivityReps.gif08);
                nextPage.putExtra("video", video08);
                startActivity(nextPage);
            }
        });
        layoutEje09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio09);
                nextPage.putExtra("desc", desc09);
                nextPage.putExtra("gif", M4_1ActivityReps.gif09);
                nextPage.putExtra("video", video09);
                startActivity(nextPage);
            }
        });
        layoutEje10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio10);
                nextPage.putExtra("desc", desc10);
                nextPage.putExtra("gif", M4_1ActivityReps.gif10);
                nextPage.putExtra("video", video10);
                startActivity(nextPage);
            }
        });

        layoutEje11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio11);
                nextPage.putExtra("desc", desc11);
                nextPage.putExtra("gif", M4_1ActivityReps.gif11);
                nextPage.putExtra("video", video11);
                startActivity(nextPage);
            }
        });
        layoutEje12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio12);
                nextPage.putExtra("desc", desc12);
                nextPage.putExtra("gif", M4_1ActivityReps.gif12);
                nextPage.putExtra("video", video12);
                startActivity(nextPage);
            }
        });
        layoutEje13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio13);
                nextPage.putExtra("desc", desc13);
                nextPage.putExtra("gif", M4_1ActivityReps.gif13);
                nextPage.putExtra("video", video13);
                startActivity(nextPage);
            }
        });
        layoutEje14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio14);
                nextPage.putExtra("desc", desc14);
                nextPage.putExtra("gif", M4_1ActivityReps.gif14);
                nextPage.putExtra("video", video14);
                startActivity(nextPage);
            }
        });
        layoutEje15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextPage = new Intent(M4_1ActivityReps.this, DetailActCls.class);
                nextPage.putExtra("titulo", ejercicio15);
                nextPage.putExtra("desc", desc15);
                nextPage.putExtra("gif", M4_1ActivityReps.gif15);
                nextPage.putExtra("video", video15);
                startActivity(nextPage);
            }
        });


        // close goes through onBackPressed, so it also starts M4HomeActivity instead of only
        // finishing.
        ImageView imageButtonClose = (ImageView) findViewById(R.id.buttonClose);
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView imageButtonMenu = (ImageView) findViewById(R.id.buttonMenu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the constructor call is made; the reference is not kept.
                DialogMenu dialogMenu = new DialogMenu(M4_1ActivityReps.this);
            }
        });

        ImageView imageButtonInfo = (ImageView) findViewById(R.id.buttonInfo);
        imageButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // all that is needed; as an inner class it takes this activity as its outer
                // instance.
                M4_1ActivityReps.DialogInfo dialogInfo = new M4_1ActivityReps.DialogInfo(M4_1ActivityReps.this);
            }
        });

        // hand the launching intent to onNewIntent
        onNewIntent(getIntent());

        // each checkometer work alone
        checkBox01 = findViewById(R.id.circle_check_box1);
        // stored in fields, not locals, because validar and doItAgain run after onCreate and read
        // all fifteen boxes.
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

        // add listener for all CircleCheckBox() and launch validar()
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // fires for both checking and unchecking; validar decides whether the full set is
                // ticked. The listeners below do the same for their own box.
                validar();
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
     * declared below onCreate but usable throughout the class; they stay null until onCreate
     * assigns them, so validar and doItAgain must not run earlier.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    // this method is for see all the checkometers together
    // when all checkbox in true open Dialog
    public void validar() {
        // the && chain stops at the first unchecked box, so the dialog opens only when all fifteen
        // report checked; for example fourteen ticked with box 07 open gives no dialog.
        if (checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                && checkBox04.isChecked()
                && checkBox05.isChecked()
                && checkBox06.isChecked()
                && checkBox07.isChecked()
                && checkBox08.isChecked()
                && checkBox09.isChecked()
                && checkBox10.isChecked()
                && checkBox11.isChecked()
                && checkBox12.isChecked()
                && checkBox13.isChecked()
                && checkBox14.isChecked()
                && checkBox15.isChecked()) {

            // the constructor shows the dialog itself. Each change that leaves all fifteen ticked
            // creates and shows another new Dialog.
            M4_1ActivityReps.DialogFinal dialogFinal = new M4_1ActivityReps.DialogFinal(this);
        }
    }

    // this is a method from DialogFinal() for init again the routine
    public void doItAgain() {
        // clears all fifteen boxes for another round. If the library calls the listeners on
        // setChecked, validar already finds box 01 unchecked and opens nothing.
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
        // finish() runs first and the home screen is started explicitly; the inherited back
        // handling is not called, so the user lands on M4HomeActivity rather than on whatever
        // screen lies below.
        finish();
        Intent nextPage = new Intent(this, M4HomeActivity.class);
        startActivity(nextPage);
    }

    // this is a CLASS for show the Dialog with Trophy when the routine is complete
    public class DialogFinal {
        /**
         * inner rather than static so its buttons can call the activity's doItAgain and rain and
         * set its konfettiView and drawableShape fields. The constructor builds the whole dialog
         * and ends with show(), so callers need no reference to the object.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // cancelable, so back or a tap outside also dismisses it and leaves all boxes ticked;
            // only the again button clears them.
            dialog.setCancelable(true);
            // the transparent window background lets the layout draw its own shape; the window
            // fills the width, wraps its height, sits at the bottom edge and uses the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = (TextView) dialog.findViewById(R.id.tTittle);
            // both values are the static string ids set in onCreate.
            textTitulo.setText(M4_1ActivityReps.textTitulo);

            TextView textDesc = (TextView) dialog.findViewById(R.id.tDesc);
            textDesc.setText(M4_1ActivityReps.textDesc);

            ImageView breath = dialog.findViewById(R.id.trofeo);
            // the trophy starts the breath animation once, when the dialog is built.
            Animation breathAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            breath.startAnimation(breathAnimation);

            Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button btnCooldown = dialog.findViewById(R.id.buttonStretching);
            btnCooldown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // starts CoolDownAct with the dialog's context and does not dismiss the
                    // dialog.
                    Intent iCooler = new Intent(context, CoolDownAct.class);
                    context.startActivity(iCooler);
                }
            });

            Button btnAgain = dialog.findViewById(R.id.DoItAgain);
            btnAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the boxes are cleared before dismissing, so this round cannot show the
                    // dialog again unless all fifteen are ticked anew.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton btnShare = dialog.findViewById(R.id.buttonShare);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sends the url_App string as plain text through the system chooser with a
                    // fixed title.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // this is for Konfetti animation
            Drawable logo = ContextCompat.getDrawable(context, R.drawable.logo);
            // kept in the outer field so rain() can add the same logo shape to its own party.
            drawableShape = new Shape.DrawableShape(logo, true);

            // must be assigned before rain() below, because rain starts on this view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // 50 particles per second for 5 seconds, about 250 per burst.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // one Party built once and reused on each tap: angle 270, spread 90, speed 1 to 5,
            // each particle living 2000 ms, spawning between relative points (0,0) and (1,0), the
            // whole top edge, as small rectangles and the logo.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the same Party object is started each time, so every tap gives an identical
                    // burst.
                    konfettiView.start(party);
                }
            });

            // automatic burst as the dialog opens, started just before show().
            rain();
            dialog.show();
        }
    }

    // this is a CLASS for show the Dialog with info click on help button
    public class DialogInfo {
        /**
         * window setup matches DialogFinal: no title, cancelable, transparent background, full
         * width, wrapped height, bottom gravity and the DialogAnimation style.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(M4_1ActivityReps.textTitulo);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(M4_1ActivityReps.textDesc);

            TextView textTimeWork = (TextView) dialog.findViewById(R.id.textTimeEx);
            // plain text values, so with no level flag set these show whatever timeSerie and
            // timePause last held.
            textTimeWork.setText(M4_1ActivityReps.timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(M4_1ActivityReps.timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            // fixed resources for this screen: the coach line uses R.string.espacio, the time
            // title uses hint_reps and the icon is ic_coach_reps.
            textCoach.setText(R.string.espacio);

            TextView textTitleTime = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            textTitleTime.setText(R.string.hint_reps);

            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            // the OK button only dismisses; nothing on the screen changes.
            Button btnCloseDialog = dialog.findViewById(R.id.buttonOk);
            btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * konfettiView and drawableShape must already be set by DialogFinal. Emits 100 particles per
     * second for 5 seconds, about 500 in all, at angle 90 with a 360 spread and speeds 0 to 15,
     * from anywhere along the top edge between relative (0,0) and (1,0), mixing squares, circles
     * and the logo shape in the four listed colour values.
     */
    public void rain() {
        konfettiView.start(
                new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(100))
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
