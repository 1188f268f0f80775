/*
 * Runs a timed rest screen before the exercise described by M01Act's "12" static fields, then
 * hands control to fragment M12. onCreateView copies those values, wires the buttons and starts a
 * countdown of M01Act.timePause seconds. The countdown, the buttons and the lifecycle callbacks
 * share only the isPaused, isCanceled and timeRemaining fields. A tick that sees either flag set
 * cancels its timer, so pausing freezes the countdown in place and the continue button later
 * starts a new timer from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M12;

public class P12 extends Fragment {

    /**
     * Default preferences: the "voz" flag gates every spoken cue and "pito" gates the end whistle,
     * and both count as enabled when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running countdown reads it
     * on each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating away, and cleared by the
     * continue button.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it is also the base of the progress divisor in both onTick
     * methods.
     */
    private int duration;
    /**
     * Milliseconds left as of the last active tick, used as the start time when continue is
     * pressed; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds M01Act.ejercicio11 and is spoken only by the left button; the other
     * four describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
//..............................................................................Todos
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act.ejercicio11;
        ejercicioName = M01Act.ejercicio12;
        ejercicioDesc = M01Act.desc12;
        ejercicioGif = M01Act.gif12;
        ejercicioVideo = M01Act.video12;
//..............................................................................Imagenes
        TextView titulo = rootview.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootview.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, so the image can appear after the view is returned.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //-------------------------------------------------------------------Imagen ejercicio
        ImageView ejer = rootview.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the tint.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //----------------------------
        int width_layout_in_dp = 100;
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // LayoutParams heights are in pixels, so this sets 100 px despite the variable name.
        params.height = width_layout_in_dp;
        //----------------------------
        final String titulo_fr = ejercicioName;
        final String desc_fr = ejercicioDesc;
        final String gif_fr = ejercicioGif;
        final String video_fr = ejercicioVideo;
        final LinearLayout info = rootview.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also freezes the countdown; after returning it stays
                // frozen until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_fr);
                intent.putExtra("desc", desc_fr);
                intent.putExtra("gif", gif_fr);
                intent.putExtra("video", video_fr);
                startActivity(intent);
            }
        });
//..............................................................................TextosFits
        TextView textPausa = rootview.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
//..............................................................................LogicaJava
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for text that is not an integer, and the value
        // must be non-zero because it becomes a divisor on every tick.
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = rootview.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties from the opposite side as the
        // countdown falls.
        progressBar.setRotation(180);
        textView = rootview.findViewById(R.id.timer);
        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

//..............................................................................CountDownTimerAuto
        int dur = duration * 1000;
//..............................................................................PauseVoz
        ImageView pausa = rootview.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick while timeRemaining keeps the point to
                // resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_pause);
                }

            }
        });
//..............................................................................LeftVoz
        ImageView left = rootview.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running countdown cancels on its next tick instead of
                // updating a view that is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text_left = ejercicio0Name;
                    ttsManager.initQueue(text_left);
                }

                loadFragment(new M11());
            }
        });
//..............................................................................RightVoz
        ImageView right = rootview.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text_right = ejercicioName;
                    ttsManager.initQueue(text_right);
                }

                loadFragment(new M12());
            }
        });
//..............................................................................ContinuarClick+Cronometro
        ImageView continuar = rootview.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_weiter);
                }
                // Resuming restarts the animation and clears both flags before the new timer
                // starts, so its ticks are not cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer object starts from timeRemaining rather than reusing the cancelled
                // one; its onFinish only navigates, without the whistle or spoken name of the
                // automatic path.
                new CountDownTimer(timeRemaining, 100L) { // adjust the milli seconds here
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (! isPaused && !isCanceled) {
                        // Integer division truncates, so 7300 ms left shows "7".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the whole pause: with duration 20 the
                        // divisor is 200, so 7300 ms left gives 36.
                        int per = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(per);
                        timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }

                }.start();
            }
        });
//..............................................................................CronometroAuto
        new CountDownTimer(dur, 100L) { // adjust the milli seconds here
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int per = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(per);
                timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // End of the pause: optional whistle and spoken exercise name, an empty bar, then
                // the exercise fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text_right = ejercicioName;
                    ttsManager.initQueue(text_right);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused keeps the value onPause set, so the countdown stays
        // frozen until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground freezes the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of the current one, without a back stack
     * entry; commit schedules the change rather than running it at once.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        //create a FragmentManager
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
