/*
 * Shows the list of fifteen exercise rows for one workout session. Each row has a name, an
 * animated preview, the count shown in its reps view and a check circle. onCreate fills public
 * static fields with the session's resources and with count and rest values chosen from a saved
 * difficulty level. It binds those values to the views and wires each row to open a detail screen
 * with that row's data. Every check change runs validar, which opens DialogFinal only once all
 * fifteen circles are checked; that dialog's repeat button calls doItAgain to clear them.
 * DialogInfo and DialogFinal read the static title, description and timing fields, so both rely on
 * onCreate having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06;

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
 * Session state is held in static fields, so the values written by the most recently created
 * instance are the ones every reader sees.
 */
public class Ent06ActivityReps extends AppCompatActivity {

    /**
     * Resource ids for the header image, title, description and coach text, assigned at the start
     * of onCreate; textTitulo and textDesc are read again by both inner dialog classes.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * timeSerie and timePause are strings because they go straight into TextView.setText. The
     * name, description and preview fields are numbered by row, and row N's values always travel
     * together to the detail screen.
     */
    public static String timeSerie,timePause, ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,
                         desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,
                         gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10;

    /**
     * Rows 11 to 15 plus the video reference for every row. onCreate fills rows 11 to 15 from the
     * same resources as rows 1 to 5, so the list runs the first five exercises a second time in
     * the same order.
     */
    public static String ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15,
                         gif11,gif12,gif13,gif14,gif15,
                         desc11,desc12,desc13,desc14,desc15,
                         video01, video02, video03, video04, video05, video06, video07, video08,video09, video10,
                         video11, video12, video13, video14, video15;
    /**
     * Handle to the preferences file named Workout, read once in onCreate to choose the difficulty
     * level.
     */
    SharedPreferences sp;
    /**
     * One check circle per row. validar reads all fifteen and doItAgain clears all fifteen, so
     * adding or removing a row means changing both methods as well as the listeners in onCreate.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09,checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Stays null until a DialogFinal is built. rain reads this field, so rain must only run after
     * that constructor has assigned it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo drawable wrapped as a confetti shape, assigned in DialogFinal and shared by the
     * tap-triggered party and by rain.
     */
    Shape.DrawableShape drawableShape = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These ids are reassigned on every creation and kept in static fields, so the two inner
        // dialog classes can read them without holding references to views.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.clases_06;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // Difficulty flags come from the Workout preferences; each key that is absent reads as
        // false.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array, and only index 0 is ever read.
        boolean[] level1Set= {sp.getBoolean("level1", false)};
        boolean[] level2Set= {sp.getBoolean("level2", false)};
        boolean[] level3Set= {sp.getBoolean("level3", false)};
        // The first true flag wins, checked in the order level1, level2, level3. For example, with
        // only level2 set, timeSerie becomes "20" and timePause becomes "60", and every row then
        // shows 20; level1 gives 15 and 65, level3 gives 25 and 50. If no flag is true, both
        // static fields keep whatever they held before, which is null in a fresh process.
        if (level1Set[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (level2Set[0]) {
            timeSerie = "20";
            timePause = "60";
        } else if (level3Set[0]) {
            timeSerie = "25";
            timePause = "50";
        }

        // Each row takes its name and description from string resources and its preview and video
        // from the matching entries of Gifs and Videos. All four values for a row use the same
        // suffix, so the detail screen shows one exercise consistently.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;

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

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;

        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;

        // Rows 11 to 15 copy rows 1 to 5 resource for resource, so tapping row 11 opens exactly
        // what row 1 opens.
        ejercicio11 = getResources().getString(R.string.z11);
        desc11 = getResources().getString(R.string.Desc_z11);
        gif11 = Gifs.z11;
        video11 = Videos.z11;

        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = Gifs.z15;
        video12 = Videos.z15;

        ejercicio13 = getResources().getString(R.string.z17);
        desc13 = getResources().getString(R.string.Desc_z17);
        gif13 = Gifs.z17;
        video13 = Videos.z17;

        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;

        ejercicio15 = getResources().getString(R.string.z21);
        desc15 = getResources().getString(R.string.Desc_z21);
        gif15 = Gifs.z21;
        video15 = Videos.z21;

        //inflater el titulo del ejercicio
        TextView text01 = (TextView) findViewById(R.id.text01);
        // Rows are bound by the ids text01 to text15. Each id must exist in activity_clase_reps,
        // or findViewById returns null and the setText call throws.
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        //Para parte 2
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //Inflater Gifs
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each row's preview value into its GifImageView with this activity as the
        // lifecycle owner, so pending loads are cancelled when the activity is destroyed.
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
        Glide.with(this).load(gif15).into(gifView15);

        // All fifteen count labels show the same timeSerie value; the level choice above is the
        // only thing that changes them.
        TextView time01 = (TextView) findViewById(R.id.reps01);
        time01.setText(timeSerie);
        TextView time02 = (TextView) findViewById(R.id.reps02);
        time02.setText(timeSerie);
        TextView time03 = (TextView) findViewById(R.id.reps03);
        time03.setText(timeSerie);
        TextView time04 = (TextView) findViewById(R.id.reps04);
        time04.setText(timeSerie);
        TextView time05 = (TextView) findViewById(R.id.reps05);
        time05.setText(timeSerie);

        TextView time06 = (TextView) findViewById(R.id.reps06);
        time06.setText(timeSerie);
        TextView time07 = (TextView) findViewById(R.id.reps07);
        time07.setText(timeSerie);
        TextView time08 = (TextView) findViewById(R.id.reps08);
        time08.setText(timeSerie);
        TextView time09 = (TextView) findViewById(R.id.reps09);
        time09.setText(timeSerie);
        TextView time10 = (TextView) findViewById(R.id.reps10);
        time10.setText(timeSerie);

        TextView time11 = (TextView) findViewById(R.id.reps11);
        time11.setText(timeSerie);
        TextView time12 = (TextView) findViewById(R.id.reps12);
        time12.setText(timeSerie);
        TextView time13 = (TextView) findViewById(R.id.reps13);
        time13.setText(timeSerie);
        TextView time14 = (TextView) findViewById(R.id.reps14);
        time14.setText(timeSerie);
        TextView time15 = (TextView) findViewById(R.id.reps15);
        time15.setText(timeSerie);

        // The whole row layout is the tap target for opening that exercise's details, not just its
        // text or preview.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        //Part2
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the row's title, description, preview and video under the keys titulo,
                // desc, gif and video. Every row handler uses these same four keys. The anonymous
                // listener reads the static fields when the tap happens, not when the listener is
                // set, so a later onCreate that overwrites them changes what this row sends.
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        //Part2
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        // Rows 11 to 15 send the same four keys, and their fields hold the same values as rows 1
        // to 5.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ent06ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it finishes this screen and reopens the
        // workouts list exactly as the system back action does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent06ActivityReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo shows itself from its constructor. It reads the static title,
                // description and timing fields, which are already set by this point in onCreate.
                new DialogInfo(Ent06ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        //checbox
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        // Circle ids run from circle_check_box1 to circle_check_box15 without zero padding, unlike
        // the two-digit ids used for the other row views.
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

        // Every circle reports every change, whether checking or unchecking, to validar. validar
        // ignores the passed value and re-reads all fifteen circles itself.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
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

    /**
     * Opens the completion dialog once all fifteen circles are checked. The && chain stops at the
     * first unchecked circle, so with 14 of 15 checked nothing happens. The dialog appears on the
     * change that checks the last remaining circle, whichever row that is, because only then does
     * every term read true.
     */
    public void validar(){
        if(
                checkBox01.isChecked() &&
                        checkBox02.isChecked() &&
                        checkBox03.isChecked() &&
                        checkBox04.isChecked() &&
                        checkBox05.isChecked() &&
                        checkBox06.isChecked() &&
                        checkBox07.isChecked() &&
                        checkBox08.isChecked() &&
                        checkBox09.isChecked() &&
                        checkBox10.isChecked() &&
                        checkBox11.isChecked() &&
                        checkBox12.isChecked() &&
                        checkBox13.isChecked() &&
                        checkBox14.isChecked() &&
                        checkBox15.isChecked()
        ){
            // A new DialogFinal is built on each qualifying call, and it shows itself from its
            // constructor; no reference to it is kept.
            new DialogFinal(this);
        }
    }

    /**
     * Unchecks every circle so the session can be repeated. Circle 1 is cleared first, so any
     * validar run triggered while clearing finds it unchecked and cannot reopen the completion
     * dialog.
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
     * Inner, non-static class, so its buttons can call doItAgain and it can assign the activity's
     * confetti fields. The context passed in is the activity itself, which is also what starts the
     * cool-down and share intents.
     */
    public class DialogFinal {
        DialogFinal (final Context context) {
            // Window setup: no title bar, a transparent background so the layout's own shape
            // shows, full width and content height, anchored to the bottom and animated with the
            // DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description come from the static resource ids set in onCreate, not from
            // the views on the list screen.
            TextView title2 = (TextView) dialog.findViewById(R.id.tTittle);
            title2.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            // The trophy runs the breath animation as soon as the dialog is built, before it is
            // shown.
            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            Animation animation01 = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation01);

            // Exit only dismisses the dialog; the circles stay checked until doItAgain clears
            // them.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Opens the cool-down screen with a plain intent that carries no extras.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            // doItAgain runs before dismiss, so the list is already cleared for another pass when
            // the dialog goes away.
            Button doitAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            doitAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares plain text taken from the url_App string through the system chooser
                    // titled Share with; ACTION_SEND with text/plain lets any app that accepts
                    // text receive it.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));

                }
            });

            //Funciones de Konfeti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo becomes a confetti shape; the true argument asks the library to tint it
            // with each particle's color.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // konfettiView and drawableShape are both assigned here, before rain is called below,
            // because rain reads both fields.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 particles a second for 5 seconds, 250 in all, aimed at 270 degrees
            // (upward) with a 90 degree spread. Particles are emitted from anywhere along the top
            // edge of the view, move at speeds from 1 to 5 and live for 2000 ms each.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti view starts the same prebuilt party again, so repeated taps
            // add further bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // An automatic shower starts as the dialog is built, without waiting for a tap.
            rain();
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // This screen is finished and the workouts list is started as a new activity, instead of
        // returning to whatever screen opened this one.
        finish();
        Intent intent = new Intent(this, WokoutsActivity.class);
        startActivity(intent);
    }

    /**
     * Drops confetti from the whole top edge: 100 particles a second for 5 seconds, 500 in all.
     * They are aimed at 90 degrees (downward) with a full 360 degree spread and speeds from 0 to
     * 15, so they scatter in every direction. Because it reads konfettiView and drawableShape, it
     * must only follow DialogFinal's assignment of both.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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

    /**
     * Summary dialog built from the info button handler in onCreate. It uses the same
     * bottom-anchored window setup as DialogFinal and shows itself from its constructor.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            // The exercise and rest values come from timeSerie and timePause; for example, on
            // level3 the dialog shows 25 and 50.
            TextView duracion = (TextView) dialog.findViewById(R.id.textTimeEx);
            duracion.setText(timeSerie);

            TextView descanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            descanso.setText(timePause);

            // The label and the coach image are set in code to the repetition variant, so the
            // shared dialog_info layout can serve other modes with different values.
            TextView hint_reps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            hint_reps.setText(R.string.hint_reps);

            ImageView imgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonOk);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only closes the dialog and stores nothing.
                    dialog.dismiss();
                }
            });

            // Shown only after every text and listener is set, so the dialog never appears half
            // filled.
            dialog.show();
        }
    }
}
