/*
 * Shows one HIIT routine as a checklist of ten exercises, each row holding a name, an animated
 * GIF, the level's work time and a circular checkbox. onCreate reads the level flags from the
 * "Workout" preferences, loads each exercise's name, description, GIF and video into public static
 * fields, binds them to the rows and makes each row open a detail screen. Every checkbox change
 * runs validar, which opens DialogFinal once all ten are ticked. That dialog can clear the boxes
 * through doItAgain, open a cool-down screen or share a link, and it starts confetti through rain,
 * which uses view fields that DialogFinal assigns first. The close button and system back both
 * return to HiitActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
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
 * Ten exercise slots are used, numbered 01 to 09 and then 15; each slot has matching text, GIF,
 * reps, layout and checkbox view IDs with the same suffix.
 */
public class Hiit03ActReps extends AppCompatActivity {

    /**
     * Work and rest seconds kept as text because they only go into TextViews; they are set only
     * when one of the three level flags is true, so otherwise they keep their last value, which is
     * null before any level has been picked.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Resource IDs for the header image, title and description; static so the inner dialog classes
     * can read them after onCreate has set them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Each slot's name, description, GIF source and video source live on the class, not the
     * instance, so every onCreate overwrites them; the row listeners read these fields when tapped
     * rather than holding their own copies.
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
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * Stay null until a DialogFinal is built; rain reads both, so it only works after that
     * constructor has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Kept as a field but only read during onCreate.
     */
    SharedPreferences sp;

    /**
     * Held as fields because validar and doItAgain read and reset them outside onCreate.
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
    CircleCheckBox checkBox15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // Set before any dialog can open, since DialogInfo and DialogFinal show the same title and
        // description.
        imagenFondo = R.drawable.hiit_03;
        textTitulo = R.string.hiit_03;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView tittle = findViewById(R.id.titulo);
        tittle.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Level choice is read from the private "Workout" preferences; each flag defaults to false
        // when absent.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        // The first true flag wins and sets work/rest seconds: level1 gives 20/50, level2 gives
        // 25/40, level3 gives 30/30. For example, if level1 and level3 were both true, the chain
        // stops at level1 and shows 20 with 50 seconds of rest.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "50";
        }else if (level2[0]){
            timeSerie = "25";
            timePause = "40";
        }else if (level3[0]){
            timeSerie = "30";
            timePause = "30";
        }
        // Slot 01: the name and description come from localized string resources, while the GIF
        // and video sources come from the Gifs and Videos constants; the next nine blocks repeat
        // this pattern.
        ejercicio01 = getResources().getString(R.string.z03);
        desc01 = getResources().getString(R.string.Desc_z03);
        gif01 = Gifs.z03;
        video01 = Videos.z03;


        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;


        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;



        ejercicio04 = getResources().getString(R.string.z98);
        desc04 = getResources().getString(R.string.Desc_z98);
        gif04 = Gifs.z98;
        video04 = Videos.z98;


        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;



        ejercicio06 = getResources().getString(R.string.z104);
        desc06 = getResources().getString(R.string.Desc_z104);
        gif06 = Gifs.z104;
        video06 = Videos.z104;



        ejercicio07 = getResources().getString(R.string.z21);
        desc07 = getResources().getString(R.string.Desc_z21);
        gif07 = Gifs.z21;
        video07 = Videos.z21;



        ejercicio08 = getResources().getString(R.string.z16);
        desc08 = getResources().getString(R.string.Desc_z16);
        gif08 = Gifs.z16;
        video08 = Videos.z16;



        ejercicio09 = getResources().getString(R.string.z51);
        desc09 = getResources().getString(R.string.Desc_z51);
        gif09 = Gifs.z51;
        video09 = Videos.z51;



        // Slot 15 comes right after slot 09; its views use the 15 suffix, so layoutEjer15, gif15,
        // reps15 and circle_check_box15 must exist in the layout.
        ejercicio15 = getResources().getString(R.string.z99);
        desc15 = getResources().getString(R.string.Desc_z99);
        gif15 = Gifs.z99;
        video15 = Videos.z99;



        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each GIF source into its row's view; using this activity as the Glide
        // context ties the loads to the activity's lifecycle.
        GifImageView gif1 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gif1);
        GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gif2);
        GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gif3);
        GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gif4);
        GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gif5);
        GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gif6);
        GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gif7);
        GifImageView gif8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gif8);
        GifImageView gif9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gif9);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        ((TextView)findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps15)).setText(timeSerie);



        // Each exercise row is clickable as a whole, so a tap anywhere on it opens that exercise's
        // details.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);


        // Opens DetailActCls with the four extras "titulo", "desc", "gif" and "video"; the other
        // nine listeners send the same keys, so the detail screen must read exactly these names.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        // Slot 15 follows the same extras contract as slots 01 to 09.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon goes through onBackPressed, so it behaves exactly like the system back
        // button.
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
            public void onClick(View view) {
                // Hands this activity to DialogMenu as its context.
                DialogMenu dialogMenu = new DialogMenu(Hiit03ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating the
                // object is enough to display it.
                DialogInfo dialogInfo = new DialogInfo(Hiit03ActReps.this);
            }
        });


        Intent intent = getIntent();
        onNewIntent(intent);

        // The checkboxes are looked up after the rows are wired and are stored in fields, because
        // validar and doItAgain need them later.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Each listener ignores the new state and re-checks all ten boxes, so the final dialog
        // appears when the last box is ticked, in whatever order the boxes are ticked.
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens the final dialog only when all ten boxes are ticked; with nine ticked nothing happens.
     * Each call made while all ten are ticked builds and shows a new DialogFinal.
     */
    public void validar() {
        if (checkBox01.isChecked()&& checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked()  && checkBox15.isChecked()){
            DialogFinal dialogFinal = new DialogFinal(Hiit03ActReps.this);
        }
    }

    /**
     * Clears all ten boxes so the routine can be done again; if clearing fires the checkbox
     * listeners, validar fails its check as soon as the first box is unticked, so no new final
     * dialog opens.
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
        checkBox15.setChecked(false);
    }

    /**
     * Finishes this screen, then starts HiitActivity, so going back always opens the HIIT list
     * rather than whatever screen was below in the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Hiit03ActReps.this, HiitActivity.class));
    }

    /**
     * Bottom-anchored, full-width info panel that shows the routine's title, description, coach
     * image, work time and rest time, taken from the outer class's static fields.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // The no-title feature is requested before setContentView, because Android only
            // accepts window feature requests before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height, placed at the bottom with the DialogAnimation style
            // for entry and exit.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            ImageView image = dialog.findViewById(R.id.ImgCoach);
            image.setImageResource(R.drawable.ic_coach_reps);
            // Work and rest seconds come from the level chosen in onCreate; they are blank if no
            // level flag was set.
            TextView time1 = dialog.findViewById(R.id.textTimeEx);
            time1.setText(timeSerie);
            TextView time2 = dialog.findViewById(R.id.textTimeRest);
            time2.setText(timePause);
            TextView textTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            textTimeReps.setText(R.string.hint_reps);

            // OK only dismisses; because the dialog is cancelable, back or a tap outside also
            // closes it.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Completion dialog shown by validar. It reuses the routine title and description, animates a
     * trophy image and starts a confetti burst; its buttons leave, open the cool-down routine,
     * restart the checklist or share a link.
     */
    public class DialogFinal {
        DialogFinal(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.tTittle);
            titulo.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);
            ImageView image = dialog.findViewById(R.id.trofeo);
            // Plays the breath animation on the trophy image each time the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            image.startAnimation(animation);

            Button buttonLeave = dialog.findViewById(R.id.buttonSalir);
            buttonLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Opens CoolDownAct using the context passed in, which is this activity; the dialog is
            // not dismissed and this activity is not finished.
            Button buttonStr = dialog.findViewById(R.id.buttonStretching);
            buttonStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            // Clears the checkboxes first and then dismisses, so the checklist is empty when the
            // dialog closes.
            Button buttonAgain = dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the app link text from R.string.url_App as plain text through the
                    // system chooser titled "Share with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo shape is stored in a field so rain can add it to its own confetti shapes as
            // well.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // 50 pieces per second for 5 seconds gives 250 pieces per tap, fired from anywhere
            // along the top edge between relative x 0.0 and 1.0; each piece lives 2000 ms and
            // moves at a speed from 1 to 5.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig).angle(270).spread(90).setSpeedBetween(1f, 5f).timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0,0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts one more burst of this party, which overlaps
            // any bursts still running.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Called only after konfettiView and drawableShape have been assigned above, because
            // rain reads both fields; calling it earlier would find them null on the first dialog.
            rain();
            dialog.show();
        }
    }

    /**
     * Automatic burst when the final dialog opens: 100 pieces per second for 5 seconds gives 500
     * pieces, sent at angle 90 with a 360 spread, so they scatter in every direction. Speeds range
     * from 0 to 15, pieces start along the top edge, and the shapes are squares, circles and the
     * logo in four fixed colors. It uses the konfettiView and drawableShape set by the most recent
     * DialogFinal.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig).angle(90).spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }
}
