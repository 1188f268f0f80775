/*
 * Counts down the rest before the exercise that M3 leads into, using the ejercicio02/ejercicio03
 * fields of Dia01ActTime. onCreateView fills the screen and starts a timer that, at its end,
 * whistles, names the exercise aloud and hands the container to M3. Pausing, opening details and
 * onPause only raise isPaused; the timer notices on its next tick, cancels, and leaves the
 * remaining milliseconds in timeRemaining, from which the continue button starts a new timer. The
 * left arrow goes back to M2, the right one forward to M3. Every voice cue is skipped when the
 * "voz" preference is false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {

    private ProgressBar progressBar;

    /**
     * Seconds of rest parsed from Dia01ActTime.timePause; also the divisor that turns milliseconds
     * left into progress.
     */
    private int duration;

    private TextView textView;
    /**
     * ejercicio0Name is spoken only by the left arrow on the way back to M2; the remaining four
     * describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * No reference to either timer is kept, so stopping one means raising a flag: each onTick
     * checks both and calls cancel() on itself. isCanceled is raised only by the two arrows.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left recorded by the last normal tick, used as the start value when continue is
     * pressed; 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01ActTime.ejercicio02;
        ejercicioName = Dia01ActTime.ejercicio03;

        ejercicioDesc = Dia01ActTime.desc03;
        ejercicioGif = Dia01ActTime.gif03;
        ejercicioVideo = Dia01ActTime.video03;

        TextView exercici_1 = view.findViewById(R.id.titulo);
        exercici_1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios); // Cambia el recurso de imagen por el deseado
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // Height set in pixels, so the icon's size differs across screen densities; the change
        // applies because layout has not happened yet.
        layoutParams.height = 100; // Cambia el valor numérico según tus necesidades
        // Captured copies for the info listener below, so the detail intent carries the values
        // read at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        // Showing details also pauses; after coming back the countdown stays stopped until
        // continue is pressed, since nothing else clears isPaused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textView3 = view.findViewById(R.id.textPausa);
        textView3.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes Integer.parseInt throw, so the view is
        // never created.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        // Find the progress bar by its ID
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: "15" gives 15000 ms; the multiplication is done in int and then widened to
        // long.
        long timerValue = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer sees isPaused within one 100 ms tick and cancels, leaving timeRemaining at the
        // time on screen.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoCompleto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoCompleto);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With both flags raised the countdown cancels on its next tick, so it cannot
                // later load M3 over the M2 just shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoCompleto = ejercicio0Name;
                    ttsManager.initQueue(textoCompleto);
                }

                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Jumping forward stops the timer the same way and announces the exercise before
                // M3 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoCompleto = ejercicioName;
                    ttsManager.initQueue(textoCompleto);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and counts down from timeRemaining with a new timer; when it ends it
        // only loads M3, skipping the whistle, voice and bar reset of the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoCompleto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoCompleto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long savedTimeInMillis = timeRemaining;
                new CountDownTimer(savedTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 15 and 9000 ms left give 9000 / 150 = 60, so the
                            // value starts at 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Set up the countdown timer
        new CountDownTimer(timerValue, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With a flag raised the timer cancels itself; otherwise it shows floored seconds
                // (8700 ms shows 8), moves the bar and saves the time for resuming.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Missing "pito" or "voz" keys count as on, so a fresh install gets both the
                // whistle and the voice.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoCompleto = ejercicioName;
                    ttsManager.initQueue(textoCompleto);
                }
                // Reset so the bar shows empty instead of the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on becoming visible; the timer stays stopped while isPaused remains
        // set.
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
        // Going to the background halts the countdown on its next tick, and only the continue
        // button restarts it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity; it needs the fragment to still
        // be attached, since getActivity() is null after detaching.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
