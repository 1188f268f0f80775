/*
 * Shows a fixed routine of fifteen exercises, lets the user tick each one off, and celebrates once
 * every box is ticked. onCreate reads three level flags from the "Workout" preferences to choose
 * the series and pause values. It fills static fields with each exercise's name, description,
 * animation and video, then binds them into numbered rows of the layout. Tapping a row opens
 * DetailActCls with that row's four values, and every checkbox change runs validar, which opens
 * DialogFinal only when all fifteen are checked. DialogFinal can clear the boxes through doItAgain
 * and starts confetti through rain, which needs the konfettiView and drawableShape fields that
 * DialogFinal sets first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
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

public class Ent03ActReps extends AppCompatActivity {

    /**
     * Handle on the private "Workout" preferences; onCreate only reads the three level flags from
     * it and writes nothing back.
     */
    SharedPreferences sp;
    /**
     * Shown in every reps row and in the info dialog's exercise-time field. Because it is static,
     * it keeps whatever any instance last assigned. If none of the three level flags is true,
     * onCreate leaves it unchanged, which is null on first use.
     */
    public static String timeSerie;
    /**
     * Pause value for the chosen level; within this class it is shown only in DialogInfo's
     * rest-time field.
     */
    public static String timePause;
    /**
     * Exercise names in row order. ejercicioNN belongs with descNN, gifNN and videoNN through the
     * shared number. The row listeners read these statics when they are clicked, not when they are
     * created, so a later reassignment changes what they send.
     */
    public static  String ejercicio01
            ,ejercicio02
            ,ejercicio03
            ,ejercicio04
            ,ejercicio05
            ,ejercicio06
            ,ejercicio07
            ,ejercicio08
            ,ejercicio09
            ,ejercicio10
            ,ejercicio11
            ,ejercicio12
            ,ejercicio13
            ,ejercicio14
            ,ejercicio15;

    /**
     * Descriptions, one per row. They are not shown on this screen and are only passed on as the
     * "desc" extra when a row is tapped.
     */
    public static String desc01
            ,desc02
            ,desc03
            ,desc04
            ,desc05
            ,desc06
            ,desc07
            ,desc08
            ,desc09
            ,desc10
            ,desc11
            ,desc12
            ,desc13
            ,desc14
            ,desc15;

    /**
     * The gif values are loaded by Glide into each row's image and also sent as the "gif" extra.
     * The video values are never displayed here and are only sent as the "video" extra.
     */
    public static String gif01
            ,gif02
            ,gif03
            ,gif04
            ,gif05
            ,gif06
            ,gif07
            ,gif08
            ,gif09
            ,gif10
            ,gif11
            ,gif12
            ,gif13
            ,gif14
            ,gif15
            ,video01
            ,video02
            ,video03
            ,video04
            ,video05
            ,video06
            ,video07
            ,video08
            ,video09
            ,video10
            ,video11
            ,video12
            ,video13
            ,video14
            ,video15;

    /**
     * One checkbox per row, held per instance. validar needs all fifteen checked at once. They are
     * looked up late in onCreate, after onNewIntent, so they are still null before that point.
     */
    CircleCheckBox checkBox01
            ,checkBox02
            ,checkBox03
            ,checkBox04
            ,checkBox05
            ,checkBox06
            ,checkBox07
            ,checkBox08
            ,checkBox09
            ,checkBox10
            ,checkBox11
            ,checkBox12
            ,checkBox13
            ,checkBox14
            ,checkBox15;

    /**
     * Resource ids for the routine's background, title and description. They are stored statically
     * so that both inner dialog classes show the same title and description as the screen.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Filled in by DialogFinal's constructor with the view inside that dialog. rain dereferences
     * it, so rain may only run after DialogFinal has assigned it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape that DialogFinal builds; it is shared by the tap-triggered party and the party in
     * rain.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle SavedInstanceState)
    {
        super.onCreate(SavedInstanceState);
        // Orientation is locked to portrait before the layout is inflated, so the long list is
        // only ever built for one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);
        // These three ids are fixed for this routine and set before use, because the header views
        // below and both dialogs read them.
        imagenFondo = R.drawable.efective_03;
        textTitulo = R.string.efective_03;
        textDesc = R.string.Desc_efective;
        final ImageView imgBackground = (ImageView) findViewById(R.id.image);
        imgBackground.setImageResource(imagenFondo);
        final TextView atituloActV = (TextView) findViewById(R.id.titulo);
        atituloActV.setText(textTitulo);
        final TextView tdescV = (TextView) findViewById(R.id.desc);
        tdescV.setText(textDesc);

        // The flags default to false, so a missing key counts as "not this level".
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array, but only index 0 is ever read, so each acts as a
        // plain boolean.
        boolean[] b = {sp.getBoolean("level1", false)};
        boolean[] b2 = {sp.getBoolean("level2", false)};
        boolean[] b3 = {sp.getBoolean("level3", false)};
        // The branches are tested in order, and the first true flag wins. With level1 and level3
        // both true, timeSerie becomes "25" and timePause "75"; with only level3 true, they are
        // "35" and "55".
        if (b[0]){
            timeSerie = "25";
            timePause = "75";
        }else if (b2[0]){
            timeSerie = "30";
            timePause = "65";
        }else if (b3[0]){
            timeSerie = "35";
            timePause = "55";
        }

        // Each block of four lines fills one row's name, description, gif and video from the same
        // key. Changing a block's key changes only that row, since views and listeners are matched
        // to fields by number.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z52);
        desc03 = getResources().getString(R.string.Desc_z52);
        gif03 = Gifs.z52;
        video03 = Videos.z52;

        ejercicio04 = getResources().getString(R.string.z44);
        desc04 = getResources().getString(R.string.Desc_z44);
        gif04 = Gifs.z44;
        video04 = Videos.z44;

        ejercicio05 = getResources().getString(R.string.z23);
        desc05 = getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;

        ejercicio06 = getResources().getString(R.string.z38);
        desc06 = getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z93);
        desc08 = getResources().getString(R.string.Desc_z93);
        gif08 = Gifs.z93;
        video08 = Videos.z93;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z63);
        desc10 = getResources().getString(R.string.Desc_z63);
        gif10 = Gifs.z63;
        video10 = Videos.z63;

        ejercicio11 = getResources().getString(R.string.z45);
        desc11 = getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z39);
        desc13 = getResources().getString(R.string.Desc_z39);
        gif13 = Gifs.z39;
        video13 = Videos.z39;

        ejercicio14 = getResources().getString(R.string.z75);
        desc14 = getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14 = Videos.z75;

        ejercicio15 = getResources().getString(R.string.z49);
        desc15 = getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        // Row names go into text01 to text15. A missing id would make findViewById return null and
        // setText throw.
        TextView playEjer01 = (TextView) findViewById(R.id.text01);
        playEjer01.setText(ejercicio01);
        TextView playEjer02 = (TextView) findViewById(R.id.text02);
        playEjer02.setText(ejercicio02);
        TextView playEjer03 = (TextView) findViewById(R.id.text03);
        playEjer03.setText(ejercicio03);
        TextView playEjer04 = (TextView) findViewById(R.id.text04);
        playEjer04.setText(ejercicio04);
        TextView playEjer05 = (TextView) findViewById(R.id.text05);
        playEjer05.setText(ejercicio05);
        TextView playEjer06 = (TextView) findViewById(R.id.text06);
        playEjer06.setText(ejercicio06);
        TextView playEjer07 = (TextView) findViewById(R.id.text07);
        playEjer07.setText(ejercicio07);
        TextView playEjer08 = (TextView) findViewById(R.id.text08);
        playEjer08.setText(ejercicio08);
        TextView playEjer09 = (TextView) findViewById(R.id.text09);
        playEjer09.setText(ejercicio09);
        TextView playEjer10 = (TextView) findViewById(R.id.text10);
        playEjer10.setText(ejercicio10);
        TextView playEjer11 = (TextView) findViewById(R.id.text11);
        playEjer11.setText(ejercicio11);
        TextView playEjer12 = (TextView) findViewById(R.id.text12);
        playEjer12.setText(ejercicio12);
        TextView playEjer13 = (TextView) findViewById(R.id.text13);
        playEjer13.setText(ejercicio13);
        TextView playEjer14 = (TextView) findViewById(R.id.text14);
        playEjer14.setText(ejercicio14);
        TextView playEjer15 = (TextView) findViewById(R.id.text15);
        playEjer15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle. Every gif field is passed
        // to load as is, and the result is put into the matching gifNN view.
        GifImageView gifView = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifView);
        GifImageView gifView1 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView1);
        GifImageView gifView2 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView2);
        GifImageView gifView3 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView3);
        GifImageView gifView4 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView4);
        GifImageView gifView5 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView5);
        GifImageView gifView6 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView6);
        GifImageView gifView7 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView7);
        GifImageView gifView8 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView8);
        GifImageView gifView9 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView9);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView14);

        // Every row shows the same timeSerie value, whatever the exercise, so a level change
        // alters all fifteen rows together.
        TextView playReps01 = (TextView) findViewById(R.id.reps01);
        playReps01.setText(timeSerie);
        TextView playReps02 = (TextView) findViewById(R.id.reps02);
        playReps02.setText(timeSerie);
        TextView playReps03 = (TextView) findViewById(R.id.reps03);
        playReps03.setText(timeSerie);
        TextView playReps04 = (TextView) findViewById(R.id.reps04);
        playReps04.setText(timeSerie);
        TextView playReps05 = (TextView) findViewById(R.id.reps05);
        playReps05.setText(timeSerie);
        TextView playReps06 = (TextView) findViewById(R.id.reps06);
        playReps06.setText(timeSerie);
        TextView playReps07 = (TextView) findViewById(R.id.reps07);
        playReps07.setText(timeSerie);
        TextView playReps08 = (TextView) findViewById(R.id.reps08);
        playReps08.setText(timeSerie);
        TextView playReps09 = (TextView) findViewById(R.id.reps09);
        playReps09.setText(timeSerie);
        TextView playReps10 = (TextView) findViewById(R.id.reps10);
        playReps10.setText(timeSerie);
        TextView playReps11 = (TextView) findViewById(R.id.reps11);
        playReps11.setText(timeSerie);
        TextView playReps12 = (TextView) findViewById(R.id.reps12);
        playReps12.setText(timeSerie);
        TextView playReps13 = (TextView) findViewById(R.id.reps13);
        playReps13.setText(timeSerie);
        TextView playReps14 = (TextView) findViewById(R.id.reps14);
        playReps14.setText(timeSerie);
        TextView playReps15 = (TextView) findViewById(R.id.reps15);
        playReps15.setText(timeSerie);

        // Whole row containers act as the tap targets that open the detail screen.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Sends row 1's four values under the plain string keys "titulo", "desc", "gif" and
        // "video". Renaming a key here changes which extra DetailActCls receives.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio01);
                var.putExtra("desc", desc01);
                var.putExtra("gif", gif01);
                var.putExtra("video", video01);
                startActivity(var);
            }
        });
        // Same pattern as row 1, using row 2's numbered fields; each later listener follows this
        // too.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio02);
                var.putExtra("desc", desc02);
                var.putExtra("gif", gif02);
                var.putExtra("video", video02);
                startActivity(var);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio03);
                var.putExtra("desc", desc03);
                var.putExtra("gif", gif03);
                var.putExtra("video", video03);
                startActivity(var);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio04);
                var.putExtra("desc", desc04);
                var.putExtra("gif", gif04);
                var.putExtra("video", video04);
                startActivity(var);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio05);
                var.putExtra("desc", desc05);
                var.putExtra("gif", gif05);
                var.putExtra("video", video05);
                startActivity(var);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio06);
                var.putExtra("desc", desc06);
                var.putExtra("gif", gif06);
                var.putExtra("video", video06);
                startActivity(var);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio07);
                var.putExtra("desc", desc07);
                var.putExtra("gif", gif07);
                var.putExtra("video", video07);
                startActivity(var);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio08);
                var.putExtra("desc", desc08);
                var.putExtra("gif", gif08);
                var.putExtra("video", video08);
                startActivity(var);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio09);
                var.putExtra("desc", desc09);
                var.putExtra("gif", gif09);
                var.putExtra("video", video09);
                startActivity(var);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio10);
                var.putExtra("desc", desc10);
                var.putExtra("gif", gif10);
                var.putExtra("video", video10);
                startActivity(var);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio11);
                var.putExtra("desc", desc11);
                var.putExtra("gif", gif11);
                var.putExtra("video", video11);
                startActivity(var);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio12);
                var.putExtra("desc", desc12);
                var.putExtra("gif", gif12);
                var.putExtra("video", video12);
                startActivity(var);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio13);
                var.putExtra("desc", desc13);
                var.putExtra("gif", gif13);
                var.putExtra("video", video13);
                startActivity(var);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio14);
                var.putExtra("desc", desc14);
                var.putExtra("gif", gif14);
                var.putExtra("video", video14);
                startActivity(var);
            }
        });
        // Last row; its values come from the fifteenth block filled near the top of onCreate.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent var = new Intent(Ent03ActReps.this, DetailActCls.class);
                var.putExtra("titulo", ejercicio15);
                var.putExtra("desc", desc15);
                var.putExtra("gif", gif15);
                var.putExtra("video", video15);
                startActivity(var);
            }
        });

        // The close icon calls onBackPressed, so it behaves exactly like the back key: it finishes
        // this screen and starts MainActivity.
        ImageView salir = findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A new DialogMenu is built on each tap and the reference is not kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent03ActReps.this);
            }
        });
        // DialogInfo builds and shows its dialog inside its own constructor, so creating it is
        // enough and the object is dropped.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Ent03ActReps.this);
            }
        });

        Intent intent = getIntent();
        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // no extras are read from it here.
        onNewIntent(intent);
        // The checkboxes must be looked up before the setListener calls below, which dereference
        // each field.
        checkBox01 = findViewById(R.id.circle_check_box1);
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

        // Each listener ignores isChecked and rechecks all fifteen through validar. Unchecking a
        // box also calls validar, but the check then fails and nothing opens.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
               validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
               validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * The && chain stops at the first unchecked box. A new DialogFinal opens only on the change
     * that makes all fifteen checked. If a box is later unchecked and checked again, another
     * dialog opens.
     */
    public void validar (){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() &&
                checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() &&
                checkBox14.isChecked() && checkBox15.isChecked()){
            new DialogFinal(Ent03ActReps.this);
        }
    }
    /**
     * Clears all fifteen boxes, so validar cannot pass again until each one is re-ticked. It is
     * called from DialogFinal's "do it again" button.
     */
    public void doItAgain(){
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
     * super.onBackPressed is not called; instead this screen finishes and MainActivity is started
     * in its place.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Ent03ActReps.this, MainActivity.class));
    }

    /**
     * Inner, non-static class, so it can read the outer statics. Its constructor builds and shows
     * a bottom sheet-style dialog describing the routine.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView; requesting a window feature
            // after content is set is not allowed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and corners show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // setLayout runs after setContentView, so the dialog spans the full width and takes
            // only the height its content needs. Gravity then anchors it to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView tv = (TextView) dialog.findViewById(R.id.textRutina);
            tv.setText(textTitulo);
            final TextView td = (TextView) dialog.findViewById(R.id.textDesc);
            td.setText(textDesc);
            final TextView ttimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the exercise time and rest time chosen in onCreate. If no level flag was set,
            // these keep whatever value was there before.
            ttimeEx.setText(timeSerie);
            final TextView ttimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            ttimeRest.setText(timePause);
            final TextView tcoach = (TextView) dialog.findViewById(R.id.textCoach);
            // The coach text and the time label are overwritten with this screen's strings, and
            // the coach image is set for reps mode.
            tcoach.setText(R.string.espacio);
            final TextView tTimeReps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            tTimeReps.setText(R.string.hint_reps);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imageView.setImageResource(R.drawable.ic_coach_reps);

            Button okBtn = (Button) dialog.findViewById(R.id.buttonOk);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show is the constructor's last step, so every view is filled before the dialog
            // appears.
            dialog.show();
        }
    }

    /**
     * Completion dialog, created by validar. It fills the title and description, wires four
     * buttons, sets the outer konfettiView and drawableShape, and starts rain before showing.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView tv = (TextView) dialog.findViewById(R.id.tTittle);
            tv.setText(textTitulo);
            final TextView td = (TextView) dialog.findViewById(R.id.tDesc);
            td.setText(textDesc);
            final ImageView itrofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy before show, so it is already running when
            // the dialog appears.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            itrofeo.startAnimation(animation);

            Button okBtn = (Button) dialog.findViewById(R.id.buttonSalir);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button stretchingBtn = (Button) dialog.findViewById(R.id.buttonStretching);
            stretchingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CoolDownAct from the dialog's context without dismissing the dialog or
                    // finishing this screen.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are reset before dismissing, so the list is clear when the dialog
                    // goes away.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton shareBtn = (ImageButton) dialog.findViewById(R.id.buttonShare);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the app URL string resource as plain text through the system chooser,
                    // titled "Share with".
                    String url = context.getResources().getString(R.string.url_App);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo shape must be built before rain runs, since rain's shape list includes it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // This view comes from the dialog's own layout, so the confetti draws inside the
            // dialog, and the outer field points at it from here on.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Five seconds at 50 per second emits about 250 pieces for each tap.
            EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // An angle of 270 with a spread of 90 aims between 225 and 315 degrees, upward from
            // the top edge. Position (0,0) to (1,0) spreads the source across the full width. Each
            // piece lives 2000 ms.
            final Party party = new PartyFactory(emitter)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti area starts this party again, and a new party can start
            // while earlier ones are still running.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain runs before show, and it needs konfettiView and drawableShape, which are
            // assigned a few lines above.
            rain();
            dialog.show();
        }
    }

    /**
     * Burst shown when the completion dialog opens. It needs konfettiView already set by
     * DialogFinal; called earlier, the start call at the end would throw on a null field.
     */
    public void rain() {
        // Five seconds at 100 per second gives about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A spread of 360 around 90 degrees sends pieces in every direction from the top edge.
        // Speeds range from 0 to 15, and shapes mix squares, circles and the logo.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Plays on whichever dialog's view was assigned most recently, since every DialogFinal
        // overwrites the field.
        konfettiView.start(party);
    }


}
