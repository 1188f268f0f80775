/*
 * Shows a rest countdown before the exercise in Dia08's fifth slot (ejercicio05, desc05, gif05,
 * video05), then replaces itself with M5. onCreateView starts a CountDownTimer for Dia08.timePause
 * seconds. The pause, info, left and right handlers stop it only indirectly, by raising isPaused
 * or isCanceled, which the timer checks on each tick before cancelling itself. timeRemaining
 * passes the last shown milliseconds to the timer that continuar creates, and each move to another
 * screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M5;

public class P5 extends Fragment {

    /**
     * Rest length in seconds; it fixes both the countdown start and the progress divisor.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise (Dia08.ejercicio04), spoken by the left control; the
     * rest describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Polled on every tick of whichever timer is running; either being true makes that timer
     * cancel itself.
     */
    private boolean isPaused = false,isCanceled=false;
    /**
     * Last unpaused remaining time in milliseconds, and the start value for a resumed timer; it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = Dia08.ejercicio04;
        ejercicioName = Dia08.ejercicio05;
        ejercicioDesc = Dia08.desc05;
        ejercicioGif = Dia08.gif05;
        ejercicioVideo = Dia08.video05;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN colours only the opaque pixels of the ejer5 icon with color_rojo_dark.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        // Editing the params in place before attachment makes this pixel height apply at first
        // layout.
        params.height = 100; // set custom height


        // Final copies for capture by the anonymous click listener.
        final String titu1 = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

            LinearLayout info = view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    // Viewing details pauses the countdown; only continuar restarts it.
                    isPaused=true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu1);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", gif);
                    intent.putExtra("video", video);
                    startActivity(intent);
                }
            });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. a timePause of "45" gives 45000 ms; the multiplication is done in int and then
        // widened.
        long finishTimeInMin = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The current timer cancels on its next tick; timeRemaining keeps the value shown
                // at that moment.
                isPaused=true;
                // "voz" defaults to true, so announcements play unless disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String normalPlayText =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(normalPlayText);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Raising both flags stops the old timer on its next tick rather than letting it
                // keep running after the replacement.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the previous exercise and returns to M4.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the rest early and opens M5.
                loadFragment(new M5());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String normalPlayText =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(normalPlayText);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The resumed timer length, e.g. a pause at 8300 ms resumes with 8300 ms.
                final long time = timeRemaining;

                // Same tick handling as the first timer, but its onFinish only loads M5, without
                // whistle or speech.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45000 ms gives 100, 22500 ms
                            // gives 50, and the value drops toward 0.
                            long sec = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) sec);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

            new CountDownTimer(finishTimeInMin, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        long sec = millisUntilFinished / (duration * 10);
                        progressBar.setProgress((int) sec);
                        timeRemaining = millisUntilFinished;
                    }else {
                        cancel();
                    }

                }

                public void onFinish() {
                    // A natural finish optionally whistles ("pito", default true), speaks the
                    // exercise name, clears the bar and goes to M5.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M5());
                }
            }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused stays true after onPause, so counting resumes only
        // via continuar.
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
        // Makes the timer cancel on its next tick while the fragment is not in the foreground.
        isPaused=true;
    }

    /**
     * Replaces the content_main fragment; it needs getActivity() to be non-null, so the fragment
     * must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
