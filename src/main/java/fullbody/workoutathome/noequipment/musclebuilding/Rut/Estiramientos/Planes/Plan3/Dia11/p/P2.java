/*
 * Counts down a rest period whose length in seconds comes from Dia11.timePause, showing the name
 * and animated GIF of the upcoming exercise, then plays cues and swaps in the next screen when
 * time runs out. The countdown is driven either by the timer started in onCreateView or by a new
 * one made on each play tap, which resumes from timeRemaining. No timer reference is kept.
 * Instead, listeners and lifecycle hooks set isPaused or isCanceled, and the running timer checks
 * these on its next 100 ms tick and cancels itself. Voice and whistle cues are each gated by a
 * boolean preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M2;

/**
 * Rest screen shown before the second exercise of this day. It counts down the pause, then
 * replaces itself with M2. Back goes to ExerciseTimerFragment, and next skips straight to M2.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. The play button restarts from this value, so
     * every tick that is not cancelled must update it.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise name, spoken when the back button leaves this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields on Dia11 supply the strings. Index 01 is the exercise just finished, and
        // 02 is the one this pause leads into.
        ejercicio0Name = Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer2 icon dark red and sets its height, singling out the second exercise.
        ImageView imageView = v.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams heights are raw pixels, not dp, so the drawn size changes with screen
        // density.
        params.height = 100;

        // Final locals captured by the card listener, fixed when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;

        LinearLayout card = v.findViewById(R.id.info);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen stops the countdown through isPaused. It does not
                // restart on return; the user has to tap play.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video", v0);
                startActivity(intent);
            }
        });

        TextView frase = v.findViewById(R.id.textPausa);
        frase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer or parseInt throws NumberFormatException. For
        // example, "20" gives duration 20 and milliseconds 20000.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long milliseconds = duration * 1000;

        ImageView pauseIcon = v.findViewById(R.id.pausa);
        pauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause. The timer cancels on its next tick, so timeRemaining keeps
                // the value from the last live tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String notifpausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(notifpausa);
                }
            }
        });

        ImageView backIcon = v.findViewById(R.id.left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled makes any live timer cancel on its next tick instead of later
                // calling loadFragment over the fragment loaded here.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new ExerciseTimerFragment();
                loadFragment(fragment);
            }
        });

        ImageView nextIcon = v.findViewById(R.id.right);
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String notifsiguiente = ejercicioName;
                    ttsManager.initQueue(notifsiguiente);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView play = v.findViewById(R.id.continuar);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String notifcontinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(notifcontinuar);
                }

                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisLeft) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisLeft / 1000));
                            // Gives the percent of the pause still left. duration * 10 equals
                            // total milliseconds / 100, so with duration 20 and 10000 ms left,
                            // 10000 / 200 = 50.
                            int progress = (int) (millisLeft / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisLeft;
                        }
                    }
                    // A resumed countdown ends with no whistle or spoken name, unlike the first
                    // timer, and goes straight to M2.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisLeft) {

                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisLeft / 1000));
                    int progress = (int) (millisLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisLeft;
                }
            }
            public void onFinish() {
                // Preference "pito" controls the whistle and "voz" the spoken cues. Both count as
                // enabled when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String notifsiguiente = ejercicioName;
                    ttsManager.initQueue(notifsiguiente);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    /**
     * Swaps the given fragment into R.id.content_main and commits. getActivity() must be non-null,
     * so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started. onStop halts it again.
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
        // Leaving the foreground flags a pause, so the countdown stops on its next tick and stays
        // stopped until play is tapped.
        isPaused = true;
    }

}
