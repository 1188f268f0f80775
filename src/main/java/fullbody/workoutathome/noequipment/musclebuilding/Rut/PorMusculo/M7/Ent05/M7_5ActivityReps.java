/*
 * Shows a fixed list of fifteen exercises for one routine, each with its name, an animated preview
 * and the repetition count for the level stored in the "Workout" preferences, and lets the user
 * tick each one off. onCreate fills the public static exercise, level and heading fields, binds
 * them to the layout and wires taps: a row opens DetailActCls with that slot's four strings, and
 * each check box calls validar. When every box is checked, validar builds DialogFinal, which shows
 * the finishing sheet, starts falling confetti through rain and offers repeat, cool-down and share
 * actions. The static fields are read by the inner DialogInfo and DialogFinal classes, so the
 * dialogs show this routine's values only after onCreate has run. Back and the close button both
 * finish this screen and open M7HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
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
 * Activity for one repetition-based session; the check boxes are instance fields so that validar
 * and doItAgain can reach them after onCreate has looked them up.
 */
public class M7_5ActivityReps extends AppCompatActivity {

    /**
     * Fifteen slots of name, description, video and GIF strings, numbered in list order; being
     * public and static, they hold the values from the most recent onCreate, and the row listeners
     * read them at tap time rather than when the listeners are wired.
     */
    public static String ejercicio01, desc01, video01, gif01;
    public static String ejercicio02, desc02, video02, gif02;
    public static String ejercicio03, desc03, video03, gif03;
    public static String ejercicio04, desc04, video04, gif04;
    public static String ejercicio05, desc05, video05, gif05;
    public static String ejercicio06, desc06, video06, gif06;
    public static String ejercicio07, desc07, video07, gif07;
    public static String ejercicio08, desc08, video08, gif08;
    public static String ejercicio09, desc09, video09, gif09;
    public static String ejercicio10, desc10, video10, gif10;
    public static String ejercicio11, desc11, video11, gif11;
    public static String ejercicio12, desc12, video12, gif12;
    public static String ejercicio13, desc13, video13, gif13;
    public static String ejercicio14, desc14, video14, gif14;
    public static String ejercicio15, desc15, video15, gif15;

    /**
     * Repetition count and rest value for the chosen level, kept as strings because they go
     * straight into TextView.setText; they are assigned only when one of the three level flags is
     * true, so otherwise they keep their previous value, which is null before any assignment.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids, not text: the background drawable, the title string and the description
     * string, reused by both dialogs for the same heading.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * One check box per exercise slot; validar reads all fifteen and doItAgain clears all fifteen.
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
     * Preferences handle opened in onCreate and read only there, for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Both start out null and are filled in by the DialogFinal constructor; rain depends on both,
     * so it may only run after that constructor has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Background image, title and description ids for this routine; kept in static fields so
        // DialogInfo and DialogFinal can show the same heading without being passed anything.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_40;

        // The heading widgets take the ids stored just above; setText with an int is resolved as a
        // string resource id.
        ImageView imagen= ((ImageView) findViewById(R.id.image));
        imagen.setImageResource(imagenFondo);

        TextView tiulo= ((TextView) findViewById(R.id.titulo));
        tiulo.setText(textTitulo);

        TextView desc= ((TextView) findViewById(R.id.desc));
        desc.setText(textDesc);

        // The level flags come from the "Workout" preferences file; a missing key reads as false
        // through the default argument.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        final boolean rut1 = sp.getBoolean("level1", false);
        final boolean rut2 = sp.getBoolean("level2", false);
        final boolean rut3 = sp.getBoolean("level3", false);

        // The flags are tested in order and the first true one wins: with level1 and level2 both
        // true the count is "25" and the rest "100"; with only level3 true they become "40" and
        // "80"; with none true neither field changes.
        if (rut1) {
            timeSerie = "25"; timePause = "100";
        } else if (rut2) {
            timeSerie = "35"; timePause = "90";
        } else if (rut3) {
            timeSerie = "40"; timePause = "80";
        }

        // The fifteen slots cycle through six exercises: slots 1, 7 and 13 use z11; 2, 8 and 14
        // use z28; 3, 9 and 15 use z37; 4 and 10 use z40; 5 and 11 use z88; 6 and 12 use z23. Each
        // slot takes its name and description from string resources and its GIF and video from the
        // Gifs and Videos constants of the same key.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;

        ejercicio03 = getResources().getString(R.string.z37);
        desc03 = getResources().getString(R.string.Desc_z37);
        gif03 = Gifs.z37;
        video03 = Videos.z37;

        ejercicio04 = getResources().getString(R.string.z40);
        desc04 = getResources().getString(R.string.Desc_z40);
        gif04 = Gifs.z40;
        video04 = Videos.z40;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 = getResources().getString(R.string.z11);
        desc07 = getResources().getString(R.string.Desc_z11);
        gif07 = Gifs.z11;
        video07 = Videos.z11;

        ejercicio08 = getResources().getString(R.string.z28);
        desc08 = getResources().getString(R.string.Desc_z28);
        gif08 = Gifs.z28;
        video08 = Videos.z28;

        ejercicio09 = getResources().getString(R.string.z37);
        desc09 = getResources().getString(R.string.Desc_z37);
        gif09 = Gifs.z37;
        video09 = Videos.z37;

        ejercicio10 = getResources().getString(R.string.z40);
        desc10 = getResources().getString(R.string.Desc_z40);
        gif10 = Gifs.z40;
        video10 = Videos.z40;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z23);
        desc12 = getResources().getString(R.string.Desc_z23);
        gif12 = Gifs.z23;
        video12 = Videos.z23;

        ejercicio13 = getResources().getString(R.string.z11);
        desc13 = getResources().getString(R.string.Desc_z11);
        gif13 = Gifs.z11;
        video13 = Videos.z11;

        ejercicio14 = getResources().getString(R.string.z28);
        desc14 = getResources().getString(R.string.Desc_z28);
        gif14 = Gifs.z28;
        video14 = Videos.z28;

        ejercicio15 = getResources().getString(R.string.z37);
        desc15 = getResources().getString(R.string.Desc_z37);
        gif15 = Gifs.z37;
        video15 = Videos.z37;

        // Names go to text01 through text15 in slot order, so the layout ids have to line up with
        // the slot numbers for each row to show its own exercise.
        final TextView ejercicio01txt = ((TextView) findViewById(R.id.text01));
        ejercicio01txt.setText(ejercicio01);

        final TextView ejercicio02txt = ((TextView) findViewById(R.id.text02));
        ejercicio02txt.setText(ejercicio02);

        final TextView ejercicio03txt = ((TextView) findViewById(R.id.text03));
        ejercicio03txt.setText(ejercicio03);

        final TextView ejercicio04txt = ((TextView) findViewById(R.id.text04));
        ejercicio04txt.setText(ejercicio04);

        final TextView ejercicio05txt = ((TextView) findViewById(R.id.text05));
        ejercicio05txt.setText(ejercicio05);

        final TextView ejercicio06txt = ((TextView) findViewById(R.id.text06));
        ejercicio06txt.setText(ejercicio06);

        final TextView ejercicio07txt = ((TextView) findViewById(R.id.text07));
        ejercicio07txt.setText(ejercicio07);

        final TextView ejercicio08txt = ((TextView) findViewById(R.id.text08));
        ejercicio08txt.setText(ejercicio08);

        final TextView ejercicio09txt = ((TextView) findViewById(R.id.text09));
        ejercicio09txt.setText(ejercicio09);

        final TextView ejercicio10txt = ((TextView) findViewById(R.id.text10));
        ejercicio10txt.setText(ejercicio10);

        final TextView ejercicio11txt = ((TextView) findViewById(R.id.text11));
        ejercicio11txt.setText(ejercicio11);

        final TextView ejercicio12txt = ((TextView) findViewById(R.id.text12));
        ejercicio12txt.setText(ejercicio12);

        final TextView ejercicio13txt = ((TextView) findViewById(R.id.text13));
        ejercicio13txt.setText(ejercicio13);

        final TextView ejercicio14txt = ((TextView) findViewById(R.id.text14));
        ejercicio14txt.setText(ejercicio14);

        final TextView ejercicio15txt = ((TextView) findViewById(R.id.text15));
        ejercicio15txt.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending GIF loads are
        // dropped when the activity is destroyed.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);



        // Every row shows the same level count from timeSerie; there is no per-exercise count.
        final TextView reps01 = ((TextView) findViewById(R.id.reps01));
        reps01.setText(timeSerie);

        final TextView reps02 = ((TextView) findViewById(R.id.reps02));
        reps02.setText(timeSerie);

        final TextView reps03 = ((TextView) findViewById(R.id.reps03));
        reps03.setText(timeSerie);

        final TextView reps04 = ((TextView) findViewById(R.id.reps04));
        reps04.setText(timeSerie);

        final TextView reps05 = ((TextView) findViewById(R.id.reps05));
        reps05.setText(timeSerie);

        final TextView reps06 = ((TextView) findViewById(R.id.reps06));
        reps06.setText(timeSerie);

        final TextView reps07 = ((TextView) findViewById(R.id.reps07));
        reps07.setText(timeSerie);

        final TextView reps08 = ((TextView) findViewById(R.id.reps08));
        reps08.setText(timeSerie);

        final TextView reps09 = ((TextView) findViewById(R.id.reps09));
        reps09.setText(timeSerie);

        final TextView reps10 = ((TextView) findViewById(R.id.reps10));
        reps10.setText(timeSerie);

        final TextView reps11 = ((TextView) findViewById(R.id.reps11));
        reps11.setText(timeSerie);

        final TextView reps12 = ((TextView) findViewById(R.id.reps12));
        reps12.setText(timeSerie);

        final TextView reps13 = ((TextView) findViewById(R.id.reps13));
        reps13.setText(timeSerie);

        final TextView reps14 = ((TextView) findViewById(R.id.reps14));
        reps14.setText(timeSerie);

        final TextView reps15 = ((TextView) findViewById(R.id.reps15));
        reps15.setText(timeSerie);


        // Each row container is the tap target that opens the detail screen for its slot.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // The listener reads the static slot fields when tapped and passes them as the "titulo",
        // "desc", "gif" and "video" extras to DetailActCls; all fifteen row listeners follow this
        // pattern and differ only in the slot number.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });


        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });


        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        // Rows 7 to 15 repeat exercises from rows 1 to 6, so their detail screens get the same
        // extras as the earlier row with the same exercise; for example row 7 sends exactly the
        // values row 1 sends, and row 13 does too.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(M7_5ActivityReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // The close button shares the back behaviour: finish this screen and open M7HomeActivity.
        ImageView tuButton1= findViewById(R.id.buttonClose);
        tuButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Building a DialogMenu with this activity is the whole action; the instance is not kept.
        ImageView tuButton2= findViewById(R.id.buttonMenu);
        tuButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu menu = new DialogMenu(M7_5ActivityReps.this);
            }
        });

        // The DialogInfo constructor builds and shows the sheet itself, so creating the instance
        // is enough.
        ImageView tuButton3= findViewById(R.id.buttonInfo);
        tuButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo dialogInfo = new DialogInfo(M7_5ActivityReps.this);
            }
        });

        onNewIntent(this.getIntent());


        // Looked up only here, after the rest of the layout is wired; the listeners are attached
        // right after, so validar cannot run before these fields are set.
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
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Any change, check or uncheck, reruns validar; an uncheck simply fails its all-checked
        // test, so only the change that completes the set opens the final sheet.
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
     * Opens DialogFinal only when all fifteen boxes are checked; the && chain stops at the first
     * unchecked box. Each call made while all are checked builds a new sheet, so unchecking one
     * box and checking it again after finishing shows the sheet once more.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() &&
                checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() &&
                checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // The constructor shows the dialog; the local reference is not used afterwards.
            DialogFinal dialogFinal = new DialogFinal(this);

        }
    }

    /**
     * Bottom sheet summarising the routine: its title and description from the static ids, the
     * level's count and rest strings, and the coach image and labels for repetition mode.
     * Everything is built and shown inside the constructor.
     */
    public class DialogInfo{
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, otherwise the
            // platform throws; the window settings that follow are applied once the content is in
            // place.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; full width,
            // content height and bottom gravity place the dialog as a sheet along the bottom of
            // the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity( Gravity.BOTTOM );

            TextView textTitulo =((TextView) dialog.findViewById(R.id.textRutina));
            // Qualified with the outer class because the local TextView named textTitulo hides the
            // static id field of the same name; the int argument makes setText treat it as a
            // string resource id.
            textTitulo.setText(M7_5ActivityReps.textTitulo);

            TextView textDesc =((TextView) dialog.findViewById(R.id.textDesc));
            textDesc.setText(M7_5ActivityReps.textDesc);

            TextView textTimeEx =((TextView) dialog.findViewById(R.id.textTimeEx));
            // Shows the count and rest strings chosen in onCreate from the level flags.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest =((TextView) dialog.findViewById(R.id.textTimeRest));
            textTimeRest.setText(timePause);

            TextView textCoachTittle =((TextView) dialog.findViewById(R.id.textCoach));
            // Repetition mode sets the coach heading to the espacio string and labels the time
            // field with hint_reps.
            textCoachTittle.setText(R.string.espacio);

            TextView tittle_time_reps =((TextView) dialog.findViewById(R.id.tittle_time_reps));
            tittle_time_reps.setText(R.string.hint_reps);

            ImageView imgCoach =((ImageView) dialog.findViewById(R.id.ImgCoach));
            imgCoach.setImageResource(R.drawable.ic_coach_reps);


            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; since the dialog is cancelable, the back key closes it as well.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Completion sheet opened by validar: it repeats the routine heading, animates a trophy,
     * offers exit, cool-down, repeat and share buttons, and sets up two confetti effects. Its
     * constructor also assigns the activity's drawableShape and konfettiView fields, which rain
     * then reads.
     */
    public class DialogFinal{
        DialogFinal(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity( Gravity.BOTTOM );

            // Same heading as the info sheet, read from the static ids set in onCreate, again
            // qualified because the locals hide the fields.
            TextView textTitulo =((TextView) dialog.findViewById(R.id.tTittle));
            textTitulo.setText(M7_5ActivityReps.textTitulo);

            TextView textDesc =((TextView) dialog.findViewById(R.id.tDesc));
            textDesc.setText(M7_5ActivityReps.textDesc);


            //Area de animacion
            ImageView trofeo =((ImageView) dialog.findViewById(R.id.trofeo));
            // The breath animation starts on the trophy while the sheet is still being built, so
            // it is already running when the sheet appears.
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            //Area de botones del diálogo
            Button buttonSalir =(Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit only closes the sheet; the check boxes stay checked.
                    dialog.dismiss();
                }
            });

            Button buttonStretching =(Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the cool-down screen from the given context without dismissing this
                    // sheet or finishing the activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain =(Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all fifteen boxes so the list can be ticked off again, which is what
                    // lets validar open this sheet anew later.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare =(ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the app link string as plain text through the system chooser; the
                    // chooser title is a fixed English literal rather than a resource.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape stored in the activity field, so rain can
            // mix it with squares and circles.
            final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Five seconds at 50 pieces per second gives about 250 pieces per tap burst.
            EmitterConfig emitterConfig =
                    new Emitter(5L, java.util.concurrent.TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90-degree spread fans pieces upward; speeds of 1 to 5 and a 2000 ms
            // lifetime keep the burst short, and the position spans the whole top edge from x 0.0
            // to 1.0 at y 0.0.
            final Party party =
                    new PartyFactory(emitterConfig)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(.2f), drawableShape)
                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();


            // This upward burst plays only when the user taps the confetti view, and every tap
            // starts it again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // The falling confetti starts automatically once the fields above are set; on the
            // first completion an earlier call would still find konfettiView null.
            rain();


            // Shown last, after every button and effect is wired.
            dialog.show();
        }
    }

    /**
     * Unchecks all fifteen boxes. If setChecked notifies the listeners, each call runs validar,
     * which finds an unchecked box and opens nothing.
     */
    public void doItAgain (){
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
     * Back does not return to the previous screen on the stack: it finishes this one and starts
     * M7HomeActivity explicitly, so the home screen is reached however this activity was opened.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, M7HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Falling confetti played when the completion sheet opens. It reads the konfettiView and
     * drawableShape fields set by DialogFinal, so it is only valid after that constructor has
     * assigned them.
     */
    public void rain(){
        // Five seconds at 100 pieces per second yields about 500 pieces, twice the tap burst.
        EmitterConfig emitterConfig =
                new Emitter(5L, java.util.concurrent.TimeUnit.SECONDS).perSecond(100);
        // Angle 90 points downward, but the 360-degree spread lets pieces leave in any direction;
        // they start anywhere along the top edge, at speeds from 0 to 15, mixing squares, circles
        // and the logo in four colours.
        final Party party =
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build();

        // Plays on the view from the most recently built completion sheet, since each DialogFinal
        // overwrites the konfettiView field.
        konfettiView.start(party);
    }

}
