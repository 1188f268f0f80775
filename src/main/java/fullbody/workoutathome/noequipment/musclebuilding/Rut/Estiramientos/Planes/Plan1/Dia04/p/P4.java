/*
 * Runs a timed countdown before the fourth exercise of Dia04, showing its title and animated gif,
 * and moves on to an M4 fragment when the count ends. onCreateView wires every control and starts
 * the first CountDownTimer at once. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining: any handler that sets a flag makes the running timer call cancel() on its next
 * tick, and play starts a new timer from the last remaining time. Navigation always goes through
 * loadFragment, which swaps this fragment out of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from Dia04.timePause; it must be nonzero because
     * each tick divides by duration * 10.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was shown, used by the play handler to resume the
     * count.
     */
    private long timeRemaining = 0;
    String ejercicioDesc, ejercicioGif, ejercicioName, ejercicioVideo, ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Holds the previous entry's name, which is spoken when the left control goes back.
        ejercicio0Name = Dia04.ejercicio03;
        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;
        TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView miniIcono = v.findViewById(R.id.ejer4);
        miniIcono.setImageResource(R.drawable.ic_ejercicios);
        miniIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        miniIcono.getLayoutParams().height = 100;

        // Final locals let the anonymous listener below read these values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Setting isPaused makes the running timer cancel on its next tick, so returning
                // from the detail screen leaves the count stopped until play is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView cuentaAtras = v.findViewById(R.id.textPausa);
        cuentaAtras.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill shrink from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int, then widened to long; for example, 30 s gives 30000 ms.
        long remains = (duration*1000);

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless it has been turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops the running timer before this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicio0Name;
                    ttsManager.initQueue(textVoz);
                }

                Fragment fragmentClase = new M3();
                loadFragment(fragmentClase);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                Fragment fragmentClase = new M4();
                loadFragment(fragmentClase);
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoz);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last value recorded by onTick rather than from the full
                // duration.
                long remains = timeRemaining;
                new CountDownTimer(remains, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked on each tick, so a pause or a skip stops this
                        // timer too.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the remaining time onto 0–100: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int pourcentage = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(pourcentage);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one only moves on, with no whistle
                    // or speech.
                    public void onFinish() {
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created, from duration * 1000 ms.
        new CountDownTimer(remains, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division shows whole seconds, rounding down, so 14999 ms displays as
                    // 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int pourcentage = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(pourcentage);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference also defaults to true.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                // Clears the bar, because the last tick can leave it above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, but it does not restart the
        // countdown.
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
        // Leaving the screen sets isPaused, so the timer cancels itself, and the user has to press
        // play to continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
