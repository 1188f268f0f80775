/*
 * Counts down a rest period before an exercise in a routine, using the name, description, GIF and
 * video that Dia06's static fields hold for that exercise. One timer starts in onCreateView for
 * Dia06.timePause seconds and updates a seconds label and a rotated progress bar every 100 ms.
 * Click handlers, lifecycle callbacks and timers coordinate only through the shared isPaused and
 * isCanceled flags, which every tick checks before cancelling its own timer. Continue builds a new
 * timer from timeRemaining. Finishing or pressing an arrow hands off to another fragment through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name is the earlier exercise, announced by the left arrow; the remaining fields
     * belong to the exercise this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Makes a live timer cancel on its next tick when the user navigates away with an arrow, so it
     * stops updating the label and bar.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick; pressing continue starts the next timer from here.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; it also scales the remaining time into the progress value.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads entry 14 as the previous exercise and entry 15 as the one this rest leads into.
        ejercicio0Name = Dia06.ejercicio14;
        ejercicioName = Dia06.ejercicio15;
        ejercicioDesc = Dia06.desc15;
        ejercicioGif = Dia06.gif15;
        ejercicioVideo = Dia06.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer15 = root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The 100 is raw pixels, because layout params are not in dp.
        ejer15.getLayoutParams().height = 100;

        // Final copies for the listener below; the detail screen receives the values captured at
        // this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details sets isPaused, so the countdown halts on its next tick and waits
                // for continue after the user returns.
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
        TextView txPausa = root.findViewById(R.id.textPausa);
        txPausa.setText(R.string.preparate);


        // "voz" gates every spoken cue and "pito" the whistle, and both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException before any view is returned.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long; for example, timePause "20" yields 20000 ms.
        final long millisInFuture = duration * 1000;
        long countDownInterval = 100; // cada 1/10 de segundo

        //////////////////////////////////////////////////////////////////////////////////////////////
        ////////////                      PAUSAR CUENTA REGRESIVA                     ////////////////
        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The pause button never cancels the timer directly; the tick that sees the flag
                // does, leaving timeRemaining at the value saved by the previous tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        ImageView left = root.findViewById(R.id.left); // ejercicio anterior
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags stops whichever timer is active on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNAme0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNAme0);
                }
                // Returns to the previous step by replacing this fragment with a new M14.
                Fragment f14 = new M14();
                loadFragment(f14);
            }
        });
        ImageView right = root.findViewById(R.id.right); // ejercicio actual
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNAme = ejercicioName;
                    ttsManager.initQueue(ejercicioNAme);
                }
                // Ends the rest early with the same replacement the countdown makes on finishing,
                // minus the whistle.
                Fragment f15 = new M15();
                loadFragment(f15);
            }
        });

        //////////////////////////////////////////////////////////////////////////////////////////////
        ////////////                     CONTINUAR CUENTA REGRESIVA                   ////////////////

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared first, otherwise the new timer's first tick would cancel
                // it.
                isPaused = false;
                isCanceled = false;

                // Resuming at 8,300 ms left starts an 8,300 ms timer whose ticks keep refreshing
                // timeRemaining for any later pause.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: with duration 20, 5,000 ms gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizo el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path plays no whistle and speaks no name; only the first
                        // countdown's onFinish does.
                        Fragment f15 = new M15();
                        loadFragment(f15);
                    }
                };

                countDownTimer.start();
            }
        });
        //////////////////////////////////////////////////////////////////////////////////////////////
        ////////////                       CHECK/CANCELAR CUENTA REGRESIVA            ////////////////

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {  // Detiene el timer si está pausado o cancelado
                    this.cancel();
                } else {

                    // Whole seconds are shown truncated, so 999 ms already displays "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizo el tiempo restante

                }
            }

            @Override
            public void onFinish() {
                // When the time is up: the whistle plays if enabled, the name is spoken if
                // enabled, the bar is set to 0 and M15 is loaded.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNAme = ejercicioName;
                    ttsManager.initQueue(ejercicioNAme);
                }
                progressBar.setProgress(0);

                Fragment f15 = new M15();
                loadFragment(f15);
            }
        };

        // The countdown begins when the view is created.
        countDownTimer.start();

        return root;
    }


    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible, whether or not the countdown is
        // running.
        super.onStart();
        // iniciar la animación del GIF
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    // Llamaremos al método stopAnimation() en este método de ciclo de vida del fragmento.
    @Override
    public void onPause() {
        super.onPause();
        // asegurarnos de detener la animación del GIF cuando el fragmento es pausado
        gifImageView.stopAnimation();
        // Because onPause sets isPaused, the countdown stays frozen after the fragment returns to
        // the foreground until continue is pressed.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must still be non-null here; the replace inside R.id.content_main is
        // carried out asynchronously after commit().
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction(); // Usar getSupportFragmentManager
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
