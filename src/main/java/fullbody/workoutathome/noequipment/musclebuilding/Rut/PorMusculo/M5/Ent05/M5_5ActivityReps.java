/*
 * Shows a fixed list of fifteen exercises that alternate between two exercise entries, with each
 * row's count taken from a saved difficulty level, and lets the user tick off every row. onCreate
 * first fills a set of static fields with titles, descriptions, gif and video references, then
 * binds them to the layout and makes each row open a detail screen. Every checkbox toggle runs
 * validar, which builds the DialogFinal completion sheet only while all fifteen boxes are ticked.
 * That sheet can clear the boxes through doItAgain, start the cooldown screen, share a link, or
 * fire confetti through rain. DialogInfo reads the same static title, description and timing
 * fields to summarise the routine.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Screen for one fifteen-exercise routine done by repetitions; all setup happens in onCreate and
 * later work is driven by taps and checkbox toggles.
 */
public class M5_5ActivityReps extends AppCompatActivity {

    /**
     * Handle to the "Workout" preferences file, opened in onCreate and only read here to pick the
     * difficulty level.
     */
    SharedPreferences sp;

    /**
     * Resource ids, not text: textTitulo and textDesc are string ids and imagenFondo is a drawable
     * id, so the dialogs can pass them straight to setText or setImageResource. Being static, they
     * hold whatever the last onCreate of this class assigned.
     */
    public static int textTitulo, textDesc, imagenFondo;
    /**
     * Kept as strings so they can be shown directly in the rows and in DialogInfo; both stay null
     * on a first load if no level flag is set in preferences.
     */
    public static String timeSerie, timePause;
    /**
     * Each numbered group holds one row's data: the display name and description read from
     * resources, plus gif and video references copied from Gifs and Videos. Row N's click listener
     * sends exactly these four values to the detail screen.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Kept as fields, unlike the other views, because validar and doItAgain read and reset them
     * long after onCreate returns.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11,
            checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed before the layout is inflated, so the portrait layout is the
        // only one this screen uses.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These ids must be set before any dialog opens, because DialogFinal and DialogInfo read
        // the same static fields instead of receiving them as arguments.
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // The level flags are read once here; a level changed elsewhere while this screen is open
        // only shows after the activity is created again.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] l1 = {sp.getBoolean("level1", false)};
        boolean[] l2 = {sp.getBoolean("level2", false)};
        boolean[] l3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in order level1, level2, level3: if both level1 and
        // level2 are true, rows show "25" and the info sheet shows a rest of "100". If none is
        // true, neither field is assigned here, so they keep the values from an earlier creation
        // of this screen, or stay null.
        if (l1[0]) {
            timeSerie = "25";
            timePause = "100";
        } else if (l2[0]) {
            timeSerie = "35";
            timePause = "90";
        } else if (l3[0]) {
            timeSerie = "40";
            timePause = "80";
        }

        // Odd-numbered slots (1, 3, ..., 15) get the z01 exercise and even-numbered slots get z43,
        // so the list alternates two exercises across fifteen rows.
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;

        // Slot 2 starts the even pattern; slots 4, 6, 8, 10, 12 and 14 repeat these same four
        // lookups.
        ejercicio02 = getResources().getString(R.string.z43);
        desc02 = getResources().getString(R.string.Desc_z43);
        gif02 = Gifs.z43;
        video02 = Videos.z43;

        ejercicio03 = getResources().getString(R.string.z01);
        desc03 = getResources().getString(R.string.Desc_z01);
        gif03 = Gifs.z01;
        video03 = Videos.z01;

        ejercicio04 = getResources().getString(R.string.z43);
        desc04 = getResources().getString(R.string.Desc_z43);
        gif04 = Gifs.z43;
        video04 = Videos.z43;

        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;

        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString(R.string.z01);
        desc07 = getResources().getString(R.string.Desc_z01);
        gif07 = Gifs.z01;
        video07 = Videos.z01;

        ejercicio08 = getResources().getString(R.string.z43);
        desc08 = getResources().getString(R.string.Desc_z43);
        gif08 = Gifs.z43;
        video08 = Videos.z43;

        ejercicio09 = getResources().getString(R.string.z01);
        desc09 = getResources().getString(R.string.Desc_z01);
        gif09 = Gifs.z01;
        video09 = Videos.z01;

        ejercicio10 = getResources().getString(R.string.z43);
        desc10 = getResources().getString(R.string.Desc_z43);
        gif10 = Gifs.z43;
        video10 = Videos.z43;

        ejercicio11 = getResources().getString(R.string.z01);
        desc11 = getResources().getString(R.string.Desc_z01);
        gif11 = Gifs.z01;
        video11 = Videos.z01;

        ejercicio12 = getResources().getString(R.string.z43);
        desc12 = getResources().getString(R.string.Desc_z43);
        gif12 = Gifs.z43;
        video12 = Videos.z43;

        ejercicio13 = getResources().getString(R.string.z01);
        desc13 = getResources().getString(R.string.Desc_z01);
        gif13 = Gifs.z01;
        video13 = Videos.z01;

        ejercicio14 = getResources().getString(R.string.z43);
        desc14 = getResources().getString(R.string.Desc_z43);
        gif14 = Gifs.z43;
        video14 = Videos.z43;

        // Slot 15 is odd, so it repeats z01, which gives eight z01 rows and seven z43 rows in all.
        ejercicio15 = getResources().getString(R.string.z01);
        desc15 = getResources().getString(R.string.Desc_z01);
        gif15 = Gifs.z01;
        video15 = Videos.z01;

        // Each row's label shows the exercise name stored above; the view ids run text01 to text15
        // in step with the slot numbers.
        TextView textview01 = findViewById(R.id.text01);
        textview01.setText(ejercicio01);
        TextView textview02 = findViewById(R.id.text02);
        textview02.setText(ejercicio02);
        TextView textview03 = findViewById(R.id.text03);
        textview03.setText(ejercicio03);
        TextView textview04 = findViewById(R.id.text04);
        textview04.setText(ejercicio04);
        TextView textview05 = findViewById(R.id.text05);
        textview05.setText(ejercicio05);
        TextView textview06 = findViewById(R.id.text06);
        textview06.setText(ejercicio06);
        TextView textview07 = findViewById(R.id.text07);
        textview07.setText(ejercicio07);
        TextView textview08 = findViewById(R.id.text08);
        textview08.setText(ejercicio08);
        TextView textview09 = findViewById(R.id.text09);
        textview09.setText(ejercicio09);
        TextView textview10 = findViewById(R.id.text10);
        textview10.setText(ejercicio10);
        TextView textview11 = findViewById(R.id.text11);
        textview11.setText(ejercicio11);
        TextView textview12 = findViewById(R.id.text12);
        textview12.setText(ejercicio12);
        TextView textview13 = findViewById(R.id.text13);
        textview13.setText(ejercicio13);
        TextView textview14 = findViewById(R.id.text14);
        textview14.setText(ejercicio14);
        TextView textview15 = findViewById(R.id.text15);
        textview15.setText(ejercicio15);

        // Glide loads each stored gif reference into its row's GifImageView, tied to this activity
        // so loading follows the activity's lifecycle.
        GifImageView gifImage01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImage01);
        GifImageView gifImage02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImage02);
        GifImageView gifImage03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImage03);
        GifImageView gifImage04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImage04);
        GifImageView gifImage05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImage05);
        GifImageView gifImage06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImage06);
        GifImageView gifImage07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImage07);
        GifImageView gifImage08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImage08);
        GifImageView gifImage09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImage09);
        GifImageView gifImage10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImage10);
        GifImageView gifImage11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImage11);
        GifImageView gifImage12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImage12);
        GifImageView gifImage13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImage13);
        GifImageView gifImage14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImage14);
        GifImageView gifImage15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImage15);

        // Every row shows the same timeSerie value, so changing the level changes all fifteen
        // counts at once; if timeSerie is null, no number appears.
        TextView textTime01 = findViewById(R.id.reps01);
        textTime01.setText(timeSerie);
        TextView textTime02 = findViewById(R.id.reps02);
        textTime02.setText(timeSerie);
        TextView textTime03 = findViewById(R.id.reps03);
        textTime03.setText(timeSerie);
        TextView textTime04 = findViewById(R.id.reps04);
        textTime04.setText(timeSerie);
        TextView textTime05 = findViewById(R.id.reps05);
        textTime05.setText(timeSerie);
        TextView textTime06 = findViewById(R.id.reps06);
        textTime06.setText(timeSerie);
        TextView textTime07 = findViewById(R.id.reps07);
        textTime07.setText(timeSerie);
        TextView textTime08 = findViewById(R.id.reps08);
        textTime08.setText(timeSerie);
        TextView textTime09 = findViewById(R.id.reps09);
        textTime09.setText(timeSerie);
        TextView textTime10 = findViewById(R.id.reps10);
        textTime10.setText(timeSerie);
        TextView textTime11 = findViewById(R.id.reps11);
        textTime11.setText(timeSerie);
        TextView textTime12 = findViewById(R.id.reps12);
        textTime12.setText(timeSerie);
        TextView textTime13 = findViewById(R.id.reps13);
        textTime13.setText(timeSerie);
        TextView textTime14 = findViewById(R.id.reps14);
        textTime14.setText(timeSerie);
        TextView textTime15 = findViewById(R.id.reps15);
        textTime15.setText(timeSerie);

        // The local names count from date0 while the layout ids count from layoutEjer01, so dateK
        // is row K+1; each listener below must use the slot-(K+1) fields to match.
        LinearLayout date0 = findViewById(R.id.layoutEjer01);
        LinearLayout date1 = findViewById(R.id.layoutEjer02);
        LinearLayout date2 = findViewById(R.id.layoutEjer03);
        LinearLayout date3 = findViewById(R.id.layoutEjer04);
        LinearLayout date4 = findViewById(R.id.layoutEjer05);
        LinearLayout date5 = findViewById(R.id.layoutEjer06);
        LinearLayout date6 = findViewById(R.id.layoutEjer07);
        LinearLayout date7 = findViewById(R.id.layoutEjer08);
        LinearLayout date8 = findViewById(R.id.layoutEjer09);
        LinearLayout date9 = findViewById(R.id.layoutEjer10);
        LinearLayout date10 = findViewById(R.id.layoutEjer11);
        LinearLayout date11 = findViewById(R.id.layoutEjer12);
        LinearLayout date12 = findViewById(R.id.layoutEjer13);
        LinearLayout date13 = findViewById(R.id.layoutEjer14);
        LinearLayout date14 = findViewById(R.id.layoutEjer15);

        // Tapping row 1 opens DetailActCls with four extras; the keys "titulo", "desc", "gif" and
        // "video" are the contract with that screen, and a renamed key means that screen would not
        // get the value.
        date0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio01);
                detailAct.putExtra("desc", desc01);
                detailAct.putExtra("gif", gif01);
                detailAct.putExtra("video", video01);
                startActivity(detailAct);
            }
        });

        // Row 2 follows the same pattern with the slot-02 fields, and each later listener moves
        // one slot further.
        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio02);
                detailAct.putExtra("desc", desc02);
                detailAct.putExtra("gif", gif02);
                detailAct.putExtra("video", video02);
                startActivity(detailAct);
            }
        });

        date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio03);
                detailAct.putExtra("desc", desc03);
                detailAct.putExtra("gif", gif03);
                detailAct.putExtra("video", video03);
                startActivity(detailAct);
            }
        });

        date3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio04);
                detailAct.putExtra("desc", desc04);
                detailAct.putExtra("gif", gif04);
                detailAct.putExtra("video", video04);
                startActivity(detailAct);
            }
        });

        date4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio05);
                detailAct.putExtra("desc", desc05);
                detailAct.putExtra("gif", gif05);
                detailAct.putExtra("video", video05);
                startActivity(detailAct);
            }
        });

        date5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio06);
                detailAct.putExtra("desc", desc06);
                detailAct.putExtra("gif", gif06);
                detailAct.putExtra("video", video06);
                startActivity(detailAct);
            }
        });

        date6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio07);
                detailAct.putExtra("desc", desc07);
                detailAct.putExtra("gif", gif07);
                detailAct.putExtra("video", video07);
                startActivity(detailAct);
            }
        });

        date7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio08);
                detailAct.putExtra("desc", desc08);
                detailAct.putExtra("gif", gif08);
                detailAct.putExtra("video", video08);
                startActivity(detailAct);
            }
        });

        date8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio09);
                detailAct.putExtra("desc", desc09);
                detailAct.putExtra("gif", gif09);
                detailAct.putExtra("video", video09);
                startActivity(detailAct);
            }
        });

        date9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio10);
                detailAct.putExtra("desc", desc10);
                detailAct.putExtra("gif", gif10);
                detailAct.putExtra("video", video10);
                startActivity(detailAct);
            }
        });

        date10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio11);
                detailAct.putExtra("desc", desc11);
                detailAct.putExtra("gif", gif11);
                detailAct.putExtra("video", video11);
                startActivity(detailAct);
            }
        });

        date11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio12);
                detailAct.putExtra("desc", desc12);
                detailAct.putExtra("gif", gif12);
                detailAct.putExtra("video", video12);
                startActivity(detailAct);
            }
        });

        date12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio13);
                detailAct.putExtra("desc", desc13);
                detailAct.putExtra("gif", gif13);
                detailAct.putExtra("video", video13);
                startActivity(detailAct);
            }
        });

        date13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio14);
                detailAct.putExtra("desc", desc14);
                detailAct.putExtra("gif", gif14);
                detailAct.putExtra("video", video14);
                startActivity(detailAct);
            }
        });

        // Last row: date14 maps to layoutEjer15 and therefore to the slot-15 fields.
        date14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(M5_5ActivityReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio15);
                detailAct.putExtra("desc", desc15);
                detailAct.putExtra("gif", gif15);
                detailAct.putExtra("video", video15);
                startActivity(detailAct);
            }
        });

        // The close icon routes through onBackPressed so that it ends up on the same home screen
        // as the system back action.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object is only created here with this activity as context; the
                // reference is not used afterwards.
                DialogMenu dialogo = new DialogMenu(M5_5ActivityReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo's constructor builds and shows the sheet itself, so creating it is
                // enough.
                DialogInfo dialogo = new DialogInfo(M5_5ActivityReps.this);
            }
        });

        // The launching intent is handed to onNewIntent at the end of the view setup.
        onNewIntent(getIntent());

        // Checkbox ids run circle_check_box1 to circle_check_box15, without the leading zero used
        // by the text and gif ids.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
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
        checkBox14= (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Each listener ignores the new state it receives and re-checks all fifteen boxes through
        // validar, so the result does not depend on which box changed or in what order boxes are
        // ticked.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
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
     * Checks all fifteen boxes and builds the completion sheet only while every one of them is
     * ticked. Unticking and reticking the last box runs it again and opens another sheet, one per
     * toggle that completes the set.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()&&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // Creating DialogFinal is what shows the sheet, since its constructor calls show()
            // itself.
            DialogFinal dialogo = new DialogFinal(M5_5ActivityReps.this);
        }

    }


    /**
     * Clears all fifteen boxes for another round. Even if a box's listener fires during this
     * reset, validar finds at least one box unticked, so no new completion sheet opens.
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
     * Back closes this screen and then opens M5HomeActivity, so leaving always starts a fresh home
     * screen rather than returning to whatever was below in the stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M5HomeActivity.class));
    }

    /**
     * Both stay null until DialogFinal assigns them from its own layout; rain reads both, so it
     * may only run after a completion sheet has been built.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Sends a confetti shower into the view inside the completion sheet, using squares, circles
     * and the logo shape that DialogFinal prepared.
     */
    public void rain() {
        // Emits 100 particles per second for 5 seconds, about 500 particles in all.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // The particles move toward Angle.BOTTOM at speeds between 0 and 15, in a round spread,
        // and start anywhere along the top edge, since the two relative positions both have y 0.0
        // and run from x 0.0 to x 1.0.
        Party party = new PartyFactory(emitterConfig)
                .angle(Angle.BOTTOM)
                .spread(Spread.ROUND)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Throws a NullPointerException if called before DialogFinal has set konfettiView.
        konfettiView.start(party);
    }

    /**
     * Inner, non-static class so it can call doItAgain and rain and set the outer konfettiView and
     * drawableShape. Its constructor builds, fills and shows the completion sheet in one go, so
     * callers only create it.
     */
    public class DialogFinal {
        DialogFinal(Context contex) {

            final Dialog dialog = new Dialog(contex);
            // The title feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only what the dialog layout itself draws is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Full width, height fitted to content, slide-style animation and bottom gravity make
            // the dialog appear as a sheet along the bottom of the screen; the same settings are
            // used in DialogInfo.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The sheet repeats the routine title and description from the static resource ids set
            // in onCreate.
            TextView tittle = dialog.findViewById(R.id.tTittle);
            tittle.setText(textTitulo);

            TextView description = dialog.findViewById(R.id.tDesc);
            description.setText(textDesc);

            // The trophy image runs the breath animation loaded from resources as soon as the
            // sheet is built.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation myAnim = AnimationUtils.loadAnimation(contex, R.anim.breath);
            trofeo.startAnimation(myAnim);

            // Dismissing only closes the sheet; the boxes stay ticked.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Opens the cooldown screen while leaving the sheet and this activity in place, so
            // going back from there returns to the open sheet.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contex.startActivity(new Intent(contex, CoolDownAct.class));
                }
            });

            // Resets the boxes before dismissing, so the list is blank when the sheet closes.
            Button buttondoItAgain = dialog.findViewById(R.id.DoItAgain);
            buttondoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Builds a plain-text ACTION_SEND carrying the url_App string and wraps it in a
            // chooser titled "Share with", so the user picks the app that receives it.
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, contex.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                    contex.startActivity(shareIntent);
                }
            });

            //init views
            Drawable drawable = ContextCompat.getDrawable(contex, R.drawable.logo);
            // These assignments go to the outer fields and must come before rain(), which reads
            // both.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // This second burst emits 50 particles per second for 5 seconds, about 250 in all,
            // each living 2000 ms, at angle 270 with a spread of 90, from the top edge across the
            // full width, using thin rectangles and the logo shape.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // This burst only fires when the confetti view is tapped, and each tap starts the same
            // party again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The shower starts as soon as the sheet is built, even before show() is called.
            rain();

            // Shown last, after every view in the sheet has been filled and wired.
            dialog.show();
        }

    }


    /**
     * Inner class whose constructor builds and shows a bottom sheet summarising the routine from
     * the static fields, with a single button that closes it.
     */
    public class DialogInfo {

        DialogInfo(Context contex) {
            final Dialog dialog = new Dialog(contex);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle = dialog.findViewById(R.id.textRutina);
            tittle.setText(textTitulo);

            TextView description = dialog.findViewById(R.id.textDesc);
            description.setText(textDesc);

            // Shows the level's exercise count and rest value as chosen in onCreate; if no level
            // flag was set, these may be null and show nothing.
            TextView time_exe = dialog.findViewById(R.id.textTimeEx);
            time_exe.setText(timeSerie);

            TextView tpause = dialog.findViewById(R.id.textTimeRest);
            tpause.setText(timePause);

            // The coach label is set to the espacio string and the coach icon to the reps variant,
            // which suits this layout to a routine counted in repetitions.
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            // The heading above the count uses the hint_reps string, matching the reps values
            // shown in the rows.
            TextView time_reps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            time_reps.setText(R.string.hint_reps);

            ImageView imgCOACH = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imgCOACH.setImageResource(R.drawable.ic_coach_reps);

            // The OK button only dismisses the sheet; nothing else changes.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every field in the sheet has been filled.
            dialog.show();
        }

    }

}
