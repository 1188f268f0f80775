/*
 * Builds a checklist screen for a fixed routine of fifteen exercises counted in repetitions.
 * onCreate reads the level flags from the "Workout" preferences to pick the rep count and rest
 * value. It then loads each exercise's name, description, gif and video reference into static
 * fields, fills the matching row views, and wires each row to open a detail screen. Every check
 * box change calls validar, which opens a completion dialog once all fifteen are ticked. That
 * dialog can reset the boxes through doItAgain, launch a cool-down screen, share a link and fire
 * confetti through rain. The back and close actions always replace this screen with the M5 home
 * screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02;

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

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Activity that keeps the per-row check boxes and the confetti state. The two nested dialog
 * classes are inner rather than static, so they can call doItAgain and rain and assign the
 * confetti fields on this instance.
 */
public class M5_2ActivityReps extends AppCompatActivity {

    /**
     * Taken from the completion dialog's layout, not from the activity layout. It stays null until
     * DialogFinal assigns it, and rain reads it, so rain must only run after that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Particle shape drawn from the logo, built by DialogFinal and then used both by the tap burst
     * and by rain. Like konfettiView, it is null until the first completion dialog is built.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * One box per exercise row, numbered to match rows 01 to 15. validar reads all of them and
     * doItAgain clears all of them.
     */
    CircleCheckBox
            checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,
            checkBox06,checkBox07,checkBox08,checkBox09,
            checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;

    /**
     * Preferences handle, used only in onCreate to read the three level flags.
     */
    SharedPreferences sp;

    /**
     * Static, so the values written by the latest onCreate are shared by every instance and read
     * later by DialogInfo and DialogFinal. These three hold resource ids, not text.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Per-row data: index n matches the row view ids ending in n. Each set of four values (name,
     * description, gif, video) is filled together in onCreate and read again by the row click
     * listeners at tap time, not copied at setup.
     */
    public static String ejercicio01, ejercicio02,ejercicio03,ejercicio04,ejercicio05, ejercicio06,
            ejercicio07,ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12,ejercicio13,ejercicio14,ejercicio15;

    /**
     * Gif references taken from the Gifs class. They are passed straight to Glide for the row
     * images and forwarded to the detail screen.
     */
    public static String gif01, gif02,gif03,gif04,gif05, gif06,
            gif07,gif08, gif09, gif10,
            gif11, gif12,gif13,gif14,gif15;

    /**
     * Video references taken from the Videos class; this screen only forwards them in the detail
     * intent.
     */
    public static String video01, video02,video03,video04,video05, video06,
            video07,video08, video09, video10,
            video11, video12,video13,video14,video15;

    /**
     * Localized descriptions resolved from string resources, used only as an extra for the detail
     * screen.
     */
    public static String desc01, desc02,desc03,desc04,desc05, desc06,
            desc07,desc08, desc09, desc10,
            desc11, desc12,desc13,desc14,desc15;

    /**
     * Despite its name, timeSerie holds a repetition count as text. timePause is the value the
     * info dialog shows as rest. Both are assigned only by the level branch in onCreate.
     */
    public static String  timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bloquar orientacion
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Portrait is locked before the layout is inflated. activity_clase_reps must contain every
        // id looked up below; otherwise findViewById returns null and the call that follows fails.
        setContentView(R.layout.activity_clase_reps);

        //Declaro las variables
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_25;

        //Muestro en pantalla
        ImageView imageView = findViewById(R.id.image);
        // The background image, title and description are shown here from the same resource ids
        // that both dialogs reuse.
        imageView.setImageResource(imagenFondo);
        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textTitulo);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        //DialogoInfo

        sp = getSharedPreferences("Workout",MODE_PRIVATE);
        // Each flag defaults to false when its key has never been written.
        boolean level1 = sp.getBoolean("level1", false);
        boolean level2 = sp.getBoolean("level2",false);
        boolean level3 = sp.getBoolean("level3",false);

        // The first true flag wins, checked in the order 1, 2, 3. For example, with level1 false
        // and both level2 and level3 true, the result is "20" reps and "55" rest. If no flag is
        // true, neither field is assigned here, so they keep the static values from an earlier
        // run, or null if none has run in this process.
        if (level1) {
            //Si es nivel 1
            timeSerie = "15"; //Recuerda que no es segundos sino repeticiones
            // Level 1 gives 15 reps with 65 rest; each higher level adds 5 reps and takes away 10
            // rest, giving 20/55 and then 25/45.
            timePause = "65";
        } else if (level2) {
            //Si es nivel 2
            timeSerie = "20"; //Recuerda que no es segundos sino repeticiones
            timePause = "55";
        } else if (level3) {
            //Si es nivel 3
            timeSerie = "25"; //Recuerda que no es segundos sino repeticiones
            timePause = "45";
        }

        // Rows 1 to 15 map, in this fixed order, to the string, description, Gifs and Videos
        // entries named z54 through z94. Changing an exercise means changing all four lines of its
        // block together, since the row's detail screen receives them as one set.
        ejercicio01 = getResources().getString(R.string.z54);
        desc01 = getResources().getString(R.string.Desc_z54);
        gif01 = Gifs.z54;
        video01 = Videos.z54;

        ejercicio02 = getResources().getString(R.string.z56);
        desc02 = getResources().getString(R.string.Desc_z56);
        gif02 = Gifs.z56;
        video02 = Videos.z56;

        ejercicio03 = getResources().getString(R.string.z57);
        desc03 = getResources().getString(R.string.Desc_z57);
        gif03 = Gifs.z57;
        video03 = Videos.z57;

        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;

        ejercicio05 = getResources().getString(R.string.z60);
        desc05 = getResources().getString(R.string.Desc_z60);
        gif05 = Gifs.z60;
        video05 = Videos.z60;

        ejercicio06 = getResources().getString(R.string.z61);
        desc06 = getResources().getString(R.string.Desc_z61);
        gif06 = Gifs.z61;
        video06 = Videos.z61;

        ejercicio07 = getResources().getString(R.string.z63);
        desc07 = getResources().getString(R.string.Desc_z63);
        gif07 = Gifs.z63;
        video07 = Videos.z63;

        ejercicio08 = getResources().getString(R.string.z64);
        desc08 = getResources().getString(R.string.Desc_z64);
        gif08 = Gifs.z64;
        video08 = Videos.z64;

        ejercicio09 = getResources().getString(R.string.z73);
        desc09 = getResources().getString(R.string.Desc_z73);
        gif09 = Gifs.z73;
        video09 = Videos.z73;

        ejercicio10 = getResources().getString(R.string.z75);
        desc10 = getResources().getString(R.string.Desc_z75);
        gif10 = Gifs.z75;
        video10 = Videos.z75;

        ejercicio11 = getResources().getString(R.string.z79);
        desc11 = getResources().getString(R.string.Desc_z79);
        gif11 = Gifs.z79;
        video11 = Videos.z79;

        ejercicio12 = getResources().getString(R.string.z83);
        desc12 = getResources().getString(R.string.Desc_z83);
        gif12 = Gifs.z83;
        video12 = Videos.z83;

        ejercicio13 = getResources().getString(R.string.z92);
        desc13 = getResources().getString(R.string.Desc_z92);
        gif13 = Gifs.z92;
        video13 = Videos.z92;

        ejercicio14 = getResources().getString(R.string.z93);
        desc14 = getResources().getString(R.string.Desc_z93);
        gif14 = Gifs.z93;
        video14 = Videos.z93;

        // Row 15 closes the list. A sixteenth row would need new static fields, new views, a new
        // check box and an extra term in validar.
        ejercicio15 = getResources().getString(R.string.z94);
        desc15 = getResources().getString(R.string.Desc_z94);
        gif15 = Gifs.z94;
        video15 = Videos.z94;

        //Muestro el titulo del ejercicio
        TextView tv1 = findViewById(R.id.text01);
        // Names go into text01 to text15 in the same order as the static fields; the id suffix is
        // the only link between a view and its data.
        tv1.setText(ejercicio01);
        TextView tv2 = findViewById(R.id.text02);
        tv2.setText(ejercicio02);
        TextView tv3 = findViewById(R.id.text03);
        tv3.setText(ejercicio03);
        TextView tv4 = findViewById(R.id.text04);
        tv4.setText(ejercicio04);
        TextView tv5 = findViewById(R.id.text05);
        tv5.setText(ejercicio05);
        TextView tv6 = findViewById(R.id.text06);
        tv6.setText(ejercicio06);
        TextView tv7 = findViewById(R.id.text07);
        tv7.setText(ejercicio07);
        TextView tv8 = findViewById(R.id.text08);
        tv8.setText(ejercicio08);
        TextView tv9 = findViewById(R.id.text09);
        tv9.setText(ejercicio09);
        TextView tv10 = findViewById(R.id.text10);
        tv10.setText(ejercicio10);
        TextView tv11 = findViewById(R.id.text11);
        tv11.setText(ejercicio11);
        TextView tv12 = findViewById(R.id.text12);
        tv12.setText(ejercicio12);
        TextView tv13 = findViewById(R.id.text13);
        tv13.setText(ejercicio13);
        TextView tv14 = findViewById(R.id.text14);
        tv14.setText(ejercicio14);
        TextView tv15 = findViewById(R.id.text15);
        tv15.setText(ejercicio15);

        //Muestro el gif de ejercicio
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        // Glide loads each gif reference into its row's image view. with(this) binds the requests
        // to this activity's lifecycle, so they are cleared when it is destroyed.
        Glide.with(this).load(gif01).into(gifImageView1);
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

        //Muestro el tiempo que durara el ejercicio
        TextView setTimeEx1 = findViewById(R.id.reps01);
        // Every row shows the same rep count, the level's timeSerie. When timeSerie is null,
        // TextView shows an empty string.
        setTimeEx1.setText(timeSerie);
        TextView setTimeEx2 = findViewById(R.id.reps02);
        setTimeEx2.setText(timeSerie);
        TextView setTimeEx3 = findViewById(R.id.reps03);
        setTimeEx3.setText(timeSerie);
        TextView setTimeEx4 = findViewById(R.id.reps04);
        setTimeEx4.setText(timeSerie);
        TextView setTimeEx5 = findViewById(R.id.reps05);
        setTimeEx5.setText(timeSerie);
        TextView setTimeEx6 = findViewById(R.id.reps06);
        setTimeEx6.setText(timeSerie);
        TextView setTimeEx7 = findViewById(R.id.reps07);
        setTimeEx7.setText(timeSerie);
        TextView setTimeEx8 = findViewById(R.id.reps08);
        setTimeEx8.setText(timeSerie);
        TextView setTimeEx9 = findViewById(R.id.reps09);
        setTimeEx9.setText(timeSerie);
        TextView setTimeEx10 = findViewById(R.id.reps10);
        setTimeEx10.setText(timeSerie);
        TextView setTimeEx11 = findViewById(R.id.reps11);
        setTimeEx11.setText(timeSerie);
        TextView setTimeEx12 = findViewById(R.id.reps12);
        setTimeEx12.setText(timeSerie);
        TextView setTimeEx13 = findViewById(R.id.reps13);
        setTimeEx13.setText(timeSerie);
        TextView setTimeEx14 = findViewById(R.id.reps14);
        setTimeEx14.setText(timeSerie);
        TextView setTimeEx15 = findViewById(R.id.reps15);
        setTimeEx15.setText(timeSerie);

        // The whole row is the tap target for its exercise's detail screen.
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

        // Each row listener builds an intent to DetailActCls with the extras "titulo", "desc",
        // "gif" and "video". The keys must match what that screen reads, and the values come from
        // the static fields at tap time.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern with the index-15 fields.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it takes the same route to the home screen as the
        // system back action.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only the construction of DialogMenu is used; the created object is not kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(M5_2ActivityReps.this);
            }
        });

        // DialogInfo builds and shows its dialog in its constructor, so creating it is all the
        // click needs. It reads the static title, description, reps and rest values at that
        // moment.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(M5_2ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        //Validaciones
        checkBox01 =  findViewById(R.id.circle_check_box1);
        // Every box field must be bound before its listener is registered, and all fifteen before
        // any change reaches validar, which dereferences each one.
        checkBox02 =  findViewById(R.id.circle_check_box2);
        checkBox03 =  findViewById(R.id.circle_check_box3);
        checkBox04 =  findViewById(R.id.circle_check_box4);
        checkBox05 =  findViewById(R.id.circle_check_box5);
        checkBox06 =  findViewById(R.id.circle_check_box6);
        checkBox07 =  findViewById(R.id.circle_check_box7);
        checkBox08 =  findViewById(R.id.circle_check_box8);
        checkBox09 =  findViewById(R.id.circle_check_box9);
        checkBox10 =  findViewById(R.id.circle_check_box10);
        checkBox11 =  findViewById(R.id.circle_check_box11);
        checkBox12 =  findViewById(R.id.circle_check_box12);
        checkBox13 =  findViewById(R.id.circle_check_box13);
        checkBox14 =  findViewById(R.id.circle_check_box14);
        checkBox15 =  findViewById(R.id.circle_check_box15);

        // A check or an uncheck on any box reruns the full check in validar. The isChecked
        // argument goes unused because validar reads every box itself.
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
     * Opens the completion dialog only when all fifteen boxes are ticked; the && chain stops at
     * the first unticked box. Because it runs on every change, unticking and reticking any box
     * after completion opens a new dialog each time.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()  && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked()  && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked()  && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(M5_2ActivityReps.this);
        }
    }

    /**
     * Clears all fifteen boxes for another round. If setChecked notifies the listeners, each call
     * runs validar, which then finds at least the cleared box unticked and shows nothing.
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
     * Ends this activity and starts M5HomeActivity explicitly, so back lands on that home screen
     * rather than on whatever opened this one. The start call still runs after finish, because
     * finish does not stop the rest of the method.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M5HomeActivity.class));
    }

    /**
     * Bottom-anchored summary dialog showing the title, description, rep count and rest value,
     * plus a reps label and coach image. Constructing it builds and shows the dialog; no reference
     * is kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, because Android
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside dismisses it just like the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show. With
            // full width, wrapped height and bottom gravity set below, the dialog sits as a sheet
            // along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tRutina = dialog.findViewById(R.id.textRutina);
            tRutina.setText(textTitulo);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            TextView tTime = dialog.findViewById(R.id.textTimeEx);
            // The rep count is paired with the reps title set below, so this value reads as
            // repetitions rather than time.
            tTime.setText(timeSerie);

            TextView tTimeRest = dialog.findViewById(R.id.textTimeRest);
            tTimeRest.setText(timePause);

            TextView tCoach = dialog.findViewById(R.id.textCoach);
            tCoach.setText(R.string.espacio);

            TextView tTittleTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            tTittleTimeReps.setText(R.string.hint_reps);

            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonInfo = dialog.findViewById(R.id.buttonOk);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Completion dialog opened by validar, with a trophy animation, exit, cool-down, repeat and
     * share buttons, and two confetti effects. It assigns konfettiView and drawableShape on the
     * outer activity, and rain then uses them.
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

            TextView tRutina = dialog.findViewById(R.id.tTittle);
            // The title and description use the same static resource ids as the main screen.
            tRutina.setText(textTitulo);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView imgTropeo = dialog.findViewById(R.id.trofeo);
            // The animation is loaded with the dialog's context and started at once on the trophy
            // image.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            imgTropeo.startAnimation(animation);

            Button buttonInfo = dialog.findViewById(R.id.buttonSalir);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit only dismisses the dialog and the boxes stay ticked, so unticking one
                    // and ticking it again reopens this dialog.
                    dialog.dismiss();
                }
            });

            final Button button_coolDown = dialog.findViewById(R.id.buttonStretching);
            button_coolDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen without dismissing this dialog or finishing the
                    // activity, so both stay behind it.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            final Button button_again = dialog.findViewById(R.id.DoItAgain);
            button_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dismiss, so the next full set of ticks
                    // triggers a fresh completion dialog.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the url_App text through the system chooser titled "Share with",
                    // where the user picks any app that accepts plain text.
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent,"Share with"));
                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Built before rain is called below, because rain puts drawableShape into its shape
            // list.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Looked up in the dialog's own layout, so this must come after the dialog's
            // setContentView and before rain.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 particles per second for 5 seconds, about 250 in all, each living 2000
            // ms.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a spread of 90 sends particles upward, within 45 degrees either side,
            // at speeds from 1 to 5. They spawn along the top edge, with x from 0.0 to 1.0 at y
            // 0.0, and each takes either a thin rectangle or the logo shape.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap starts another burst, so repeated taps add more particles.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Automatic rain starts while the dialog is being built; it relies on konfettiView and
            // drawableShape having been set above.
            rain();

            dialog.show();
        }
    }

    /**
     * Five-second rain on konfettiView: 100 particles per second, about 500 in all, launched from
     * points across the top edge. A spread of 360 around angle 90 lets them leave in any direction
     * at speeds from 0 to 15. Each is a square, a circle or the logo shape, colored from the four
     * listed values. It must only run after DialogFinal has set konfettiView and drawableShape.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }
}
