/*
 * Runs the timed screen for the 15th and last exercise of Dia07. It shows that exercise's title
 * and gif and counts down Dia07.timeSerie seconds, while the pause, continue and details controls
 * share the isPaused, isCanceled and timeRemaining fields to stop a timer and restart another from
 * the saved time. Unlike the earlier screens, there is no next exercise: the right arrow is
 * hidden, and on finishing the label shows the end text, the animation stops, "end" is spoken and
 * MFinal replaces the fragment. The left arrow returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Initialised in onCreateView after the listeners are set up, and before either timer can call
     * onCountdownFinish.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from timeSerie; it must be non-zero since every tick divides by duration*10.
     */
    private int duration;
    /**
     * When true at a tick, the timer cancels itself; onPause, pause, details and the left arrow
     * set it.
     */
    private boolean isPaused = false ;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used by continuar as the length of the new timer; 0 if no
     * tick has happened yet.
     */
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext here, because no exercise follows this one.
     */
    String ejercicio, desc, gif, video;

    public M15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads index 15 of the shared Dia07 fields once, at view creation.
        ejercicio = Dia07.ejercicio15;
        desc = Dia07.desc15;
        gif = Dia07.gif15;
        video = Dia07.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif status
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Imagen del ejercicio
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied before the view is laid out.
        ejer15.getLayoutParams().height = 100;

        //Info image clickable
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the details screen pauses the countdown, and it stays paused after
                // returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  ejercicio);
                intent.putExtra("desc",  desc);
                intent.putExtra("gif",  gif);
                intent.putExtra("video",  video);

                startActivity(intent);
            }
        });


        //PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //ESPECIFICO - TRAER EL VALOR
        duration = Integer.parseInt(Dia07.timeSerie);

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar desde el tiempo restante guardado
                long millisInFuture = timeRemaining;

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 5,600 ms left, this gives 5600/300 = 18,
                            // continuing down from where the bar stopped.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "sn_weiter" cue is spoken only if "voz" is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //PAUSA
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The countdown halts on its next tick, within about 100 ms, and keeps its
                // remainder for continuar.
                isPaused = true;
            }
        });

        //IZQUIERDA
        ImageView stretchLeft = view.findViewById(R.id.left);
        stretchLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop this screen's timer, so it cannot reach onCountdownFinish and
                // load MFinal after P15 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaDes = getResources().getString(R.string.pausa);
                    // Speaks the "pausa" string and then this exercise's name, since P15 is loaded
                    // for the same exercise.
                    ttsManager.initQueue(pausaDes+ejercicio);
                }
                loadFragment(new P15());
            }
        });


        //DERECHA ESCONDIDA
        ImageView exerciseRight = view.findViewById(R.id.right);
        // GONE also removes the right arrow from the layout, so no listener is needed for it.
        exerciseRight.setVisibility(View.GONE);

        //PROGRESS BAR
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //IMPLEMENTAR EL TIMER CON EL BAR DE PROGRESO

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "45" gives 45,000 ms; at 22,500 ms the label shows 22 and
        // progress is 22500/450 = 50.
        long millisInFuture = duration * 1000;
        // Inicializar el temporizador
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    // Any of the pause paths leads here; the display keeps the last values written
                    // before the flag was set.
                    cancel ();
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the countdown reaches zero without being paused or cancelled.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop undoes this, so the animation runs only while the screen is visible.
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
        // Moving to the background stops the countdown; only continuar restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last screen also writes the end text and stops the gif before replacing itself,
        // because nothing follows.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            // Speaks the "end" string instead of a next-exercise name.
            ttsManager.initQueue(end);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction;
        // The fragment must still be attached so that getActivity() returns the host. The replace
        // in content_main is not added to the back stack.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
