/*
 * Runs one timed step of the Dia14 stretching routine. It shows the twelfth exercise read from
 * Dia14's static fields, plays its GIF and counts down Dia14.timeSerie seconds on a text view and
 * a progress bar. The countdown started in onCreateView and any countdown restarted by the
 * continue button share the isPaused, isCanceled and timeRemaining fields. Pause, info, the arrows
 * and onPause stop a running timer by setting flags that its next tick checks. When time runs out,
 * onCountdownFinish can whistle and announce the next exercise, then loadFragment swaps in P13;
 * the arrow buttons jump to P12 or P13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P13;

public class M12 extends Fragment {

    /**
     * Exercise data copied from Dia14 in onCreateView; ejercicioNext is used only to announce the
     * step that follows.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause and arrow buttons and by onPause; a running timer cancels itself on
     * its next tick when this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Step length in seconds, parsed from Dia14.timeSerie.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick; the continue button starts a new countdown from this
     * value, so a resume continues where the stopped timer left off.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 12 picks this step's data from Dia14's numbered fields; the next step's name comes
        // from index 13.
        ejercicio = Dia14.ejercicio12;
        desc = Dia14.desc12;
        gif = Dia14.gif12;
        video = Dia14.video12;

        ejercicioNext = Dia14.ejercicio13;

        TextView settingsTextView = view.findViewById(R.id.titulo);
        settingsTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous click listener below can capture them.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Obtén la referencia al ImageView por su ID
        ImageView exercise = view.findViewById(R.id.ejer12);

        exercise.setImageResource(R.drawable.ic_tool_8);

        // Cambia el alto del ImageView a 100 px
        ViewGroup.LayoutParams layoutParams = exercise.getLayoutParams();
        // Height is in raw pixels, not dp; the view has not been laid out yet, so the first layout
        // pass uses it.
        layoutParams.height = 100;


        LinearLayout boton = view.findViewById(R.id.info);

        // Agrega un listener de clic al botón
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén el GifImageView
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; the
                // continue button resumes it.
                isPaused = true;

                // Hands title, description, GIF and video to DetailActCls as string extras under
                // the keys it reads.
                Intent detailActivityIntent = new Intent(getContext(), DetailActCls.class);
                detailActivityIntent.putExtra("titulo", finalTitulo);
                detailActivityIntent.putExtra("desc", finalDesc);
                detailActivityIntent.putExtra("gif", finalGif);
                detailActivityIntent.putExtra("video", finalVideo);
                startActivity(detailActivityIntent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a decimal integer, or parseInt throws NumberFormatException and the
        // view is never returned.
        duration = Integer.parseInt(Dia14.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inicia el GifImageView
                gifImageView.startAnimation();


                // Clearing both flags lets the new timer tick; the old one already cancelled
                // itself when it saw them set.
                isPaused = false;
                isCanceled = false;

                // Restarts from the milliseconds saved by the last tick rather than from the full
                // duration.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(isPaused ||isCanceled)
                        {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the percentage of time left: with duration 40 the divisor is
                        // 400, so 40000 ms gives 100 and 10000 ms gives 25.
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();


                // voz

                boolean voz = sharedPref.getBoolean("voz", true);
                // Speech is on unless the voz preference was stored as false.
                if (voz)
                {
                    String res_weiter = getResources().getString(R.string.sn_weiter);

                    // ttsManager is assigned further down in onCreateView, but clicks only arrive
                    // after it returns, so it is set by then.
                    ttsManager.initQueue(res_weiter);
                }

            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén el GifImageView
                gifImageView.stopAnimation();


                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String res_pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(res_pause);
                }

                // The running timer sees this on its next tick and cancels, leaving timeRemaining
                // at its last saved value for the continue button.
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags make the running timer stop on its next tick, so it cannot fire
                // onCountdownFinish after this fragment is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String pause = getResources().getString(R.string.pausa);

                    // Announces the pausa string followed by this exercise's name, then loads P12.
                    ttsManager.initQueue(pause+ejercicio);
                }


                loadFragment(new P12());

            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String pause = getResources().getString(R.string.pausa);

                    // Announces the next exercise's name because the user skips ahead to P13.
                    ttsManager.initQueue(pause+ejercicioNext);
                }

                loadFragment(new P13());

            }
        });
        // Obtiene la referencia al ProgressBar en el layout
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Invierte el sentido del ProgressBar
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);


        // Inicia el TTSManager
        ttsManager = new TTSManager();
        // Must run before any click handler or onCountdownFinish calls initQueue.
        ttsManager.init(getContext()); // Asegúrate de pasar el contexto correcto

        // Converts seconds to milliseconds: 40 becomes 40000.
        long totalTime = duration * 1000;
        // The first countdown starts as soon as the view is created, asking for a tick every 100
        // ms.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused ||isCanceled)
                {
                    cancel();
                    return;
                }
                // Shows whole seconds left, truncated: 9999 ms displays 9.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Saved on each tick so a pause can be resumed from this point.
                timeRemaining = millisUntilFinished;
            }

            // Reached only when the timer runs down without being cancelled by the flags.
            public void onFinish() {
                // Acción a realizar cuando el temporizador llega a cero
                onCountdownFinish();
            }

        }.start();

        return view;
    }

    /**
     * The animation restarts when the fragment becomes visible, but the countdown does not; only
     * the continue button restarts it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicia el GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detén el GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén el GifImageView
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick; it stays stopped until
        // continue is tapped.
        isPaused = true;
    }

    /**
     * Called from the timer's onFinish: clears the bar, whistles unless pito is false, announces
     * the next exercise unless voz is false, then moves to P13.
     */
    private void onCountdownFinish() {

        // The last tick may leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito)
        {
            // Reproduce el sonido de pito
            SoundPool.playWhistle(getContext());
        }


        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz)
        {
            String pause = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pause+ejercicioNext);
        }

        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment;
     * getActivity() must be non-null, so this only works while attached.
     */
    public void loadFragment(Fragment carga)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();

        ft.replace(R.id.content_main, carga);

        // commit schedules the replacement; it runs later on the main thread, not inside this
        // call.
        ft.commit();
    }


}
