/*
 * Shows the rest countdown that comes before the exercise held in M06Act's ...12 fields, reading
 * its name, description, GIF and video from static fields of M06Act and playing the GIF through
 * Glide. onCreateView wires every control and starts a countdown of M06Act.timePause seconds that
 * ticks every 100 ms. Each tick updates the timer text, the progress bar and timeRemaining, and
 * the countdown cancels itself once isPaused or isCanceled is set. The continue button starts a
 * fresh countdown from timeRemaining. Either countdown ending, or the right arrow, replaces this
 * screen with M12, while the left arrow goes back to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Pause length in seconds, parsed from M06Act.timePause. It is also the divisor that scales
     * the remaining milliseconds to the progress bar.
     */
    private int duration;
    /**
     * Both countdowns read isPaused and isCanceled on every tick. Setting either one makes the
     * running countdown cancel itself on its next tick, at most about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts from this
     * value, which carries the position across a pause.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, taken from the ...11 field and spoken when the left arrow
     * goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are plain reads of static fields, so M06Act must have filled them before this
        // fragment is created.
        ejercicio0Name = M06Act.ejercicio11;
        ejercicioName = M06Act.ejercicio12;
        ejercicioDesc = M06Act.desc12;
        ejercicioGif = M06Act.gif12;
        ejercicioVideo = M06Act.video12;

        TextView textView2 = rootView.findViewById(R.id.titulo);
        textView2.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = rootView.findViewById(R.id.ejer12);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's marker red and sets its height to 100 pixels to mark it.
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ejercicios.getLayoutParams().height=100;

        final String ejercicio2  = ejercicioName;
        final String desc  = ejercicioDesc;
        final String gif  = ejercicioGif;
        final String video  = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown. Coming back
                // does not resume the countdown, because onStart restarts only the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number. The value must
        // also be nonzero, since the tick handlers divide by duration * 10.
        duration = Integer.parseInt(M06Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar so that it drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 10 s gives 10000 ms. The multiply is done in int
        // and then widened to long.
        long totalDuration = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //TEXTO VOZ CANCEL RUTINAS
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the countdown cancels itself on its next tick instead of
                // running on after M11 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        //TEXTO VOZ CANCEL RUTINAS
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise's name as the right arrow skips straight to M12.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder rather than the full length. For example,
                // pausing with 4300 ms left in a 10 s pause starts a 4300 ms countdown that first
                // shows 4 with progress 43.
                long milliseconds = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the value, so 9999 ms shows 9 and the last
                            // second reads 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share in percent. For example, 7500 ms of a 10 s
                            // pause gives 7500 / (10 * 10) = 75.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first countdown, this one plays no whistle and speaks nothing
                    // before moving on to M12.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, without waiting for onStart.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick ends this timer for good. A resume builds a
                    // new timer from timeRemaining.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar so the display reaches zero before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. If isPaused was set, the countdown stays stopped until the
        // continue button is pressed.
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
        // Leaving the foreground pauses the countdown at its next tick and keeps timeRemaining for
        // the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while the
        // fragment is attached. The given fragment takes over the content_main container of the
        // host activity.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
