package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P9;

/**
 * Timed screen for exercise 08 of the PainEnt05 routine. It counts down PainEnt05.timeSerie
 * seconds, then replaces itself with P9. Left goes back to P8 and right skips ahead to P9.
 */
public class M8 extends Fragment {


    /**
     * These are assigned near the end of onCreateView, before the first timer starts, so every
     * tick finds them set.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * This is null until the end of onCreateView. It is only used from click and timer callbacks,
     * which run after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks both flags on each tick. Only the left and right arrows set
     * isCanceled, and only play clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last live tick. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * These are read from PainEnt05's static fields on each onCreateView, so they reflect whatever
     * PainEnt05 holds at that moment.
     */
    String gif, desc, video, ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, which leaves adding the view to the container to the fragment
        // manager.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Exercise data comes from static fields of PainEnt05, so it must be set before this
        // fragment inflates. ejercicioNext names the exercise that P9 leads to.
        ejercicio = PainEnt05.ejercicio08;
        desc = PainEnt05.desc08;
        gif = PainEnt05.gif08;
        video = PainEnt05.video08;
        ejercicioNext = PainEnt05.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These local copies let the anonymous listener capture effectively final values.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // The ejer8 slot marks this exercise's position among the routine icons.
        ImageView si = view.findViewById(R.id.ejer8);
        si.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = si.getLayoutParams();
        // Only the LayoutParams object is changed. The view is not attached yet, so its first
        // layout uses this height.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here makes the running timer cancel itself on its next tick while the
                // detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true; // Setear el flag a true

                // The detail activity gets the four texts under these extra keys. Opening it also
                // runs this fragment's onPause, which sets isPaused again.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must hold a plain integer number of seconds, or parseInt throws. It must also
        // be non-zero, because every tick divides by duration * 10.
        duration = Integer.parseInt(PainEnt05.timeSerie);

        //------- play-------------------

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Setear el flag a false
                isCanceled = false; // Setear el flag a false si se había cancelado previamente

                // Resume starts a new timer from the last saved tick. If no tick ran yet,
                // timeRemaining is 0 and the timer finishes almost at once.
                long timerDuration = timeRemaining; // Usar el tiempo restante como duración del temporizador

                new CountDownTimer(timerDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Earlier timers are never stopped directly. Each one cancels itself on
                        // the first tick after a flag is set, so only the newest timer keeps
                        // updating.
                        if (!isPaused && !isCanceled) { // Solo continuar si no está en pausa y no ha sido cancelado
                            // Integer division truncates, so 1500 ms left shows as 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Dividir entre 1000 para obtener los segundos restantes
                            // With duration 30, 30000 ms left gives 30000 / 300 = 100, and 1500 ms
                            // left gives 5. The value runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Multiplicar por 10 para obtener un rango de 0 a 100
                            progressBar.setProgress(progress);

                            //------ Guardar tiempo restante

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer never reaches onFinish, so pausing cannot move on
                            // to P9.
                            this.cancel();
                        }
                    }

                    // A resumed timer that reaches zero moves on to P9 exactly like the first one.
                    public void onFinish() {
                        // Realizar la operación cuando el temporizador termine
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }

        });

        //-----pausar----------------------

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set last, so the timer may fire one more tick before it stops.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Pausing leaves timeRemaining at the last live tick, and play restarts from that
                // value.
                isPaused = true; // Setear el flag a true
            }

        });

        //-------left--------------------------

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so this screen's timer stops
                // instead of later calling onCountdownFinish.
                isPaused = true; // Setear el flag a true
                isCanceled = true; // Setear el flag cuando se cancela


                if (sharedPref.getBoolean("voz", true)) {
                    // The pause string and the exercise name are joined with no separator.
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                // P8 is the screen before this one. The spoken text uses this exercise's name, not
                // the next one's.
                P8 anterior = new P8();
                loadFragment(anterior);
            }

        });

        //--------next-------------------------

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true; // Setear el flag a true
                isCanceled = true; // Setear el flag cuando se cancela

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                // This skips the rest of the countdown and goes straight to the same screen that
                // onFinish would open.
                P9 siguiente = new P9();
                loadFragment(siguiente);
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so a falling progress value looks like it fills from the
        // other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners can only fire after this method returns. By then ttsManager, progressBar and
        // textView are all assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int before it becomes a long.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // With 100 ms ticks, a set flag stops a timer within about a tenth of a second.
        long countDownInterval = 100; // Intervalo del temporizador

        // This first timer starts as soon as the view is created, before the user presses play.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // This is the same flag check as the resumed timer. Whichever timer first sees a
                // flag ends itself.
                if (!isPaused && !isCanceled) { // Solo continuar si no está en pausa y no ha sido cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Dividir entre 1000 para obtener los segundos restantes
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Multiplicar por 10 para obtener un rango de 0 a 100
                    progressBar.setProgress(progress);

                    //------ Guardar tiempo restante

                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // This runs only if no flag was set at any tick before zero.
            public void onFinish() {
                // Realizar la operación cuando el temporizador termine
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, even while the countdown
        // stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already set isPaused by the time this runs, so only the animation is stopped
        // here.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer. The user must press play to resume from
        // timeRemaining.
        isPaused = true; // Setear el flag a true
    }

    /**
     * This runs when a timer reaches zero without being canceled. It plays the whistle and speaks
     * the next exercise if those settings allow, then moves to P9.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // The "pito" and "voz" settings both default to on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        P9 siguiente = new P9();
        loadFragment(siguiente);
    }

    /**
     * replace() removes this fragment from content_main, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, and this line would then throw.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing removes this fragment, and its onPause then sets isPaused, which stops any
        // timer still running.
        transaction.replace(R.id.content_main, fragment);
        // commit() is applied asynchronously and throws IllegalStateException if the activity has
        // already saved its state.
        transaction.commit();
    }

}
