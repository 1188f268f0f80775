/*
 * Shows the last timed exercise of the day, taken from the Dia08 slots numbered 15, and counts
 * down the series length parsed from Dia08.timeSerie. All countdowns share isPaused and
 * isCanceled: each tick updates the seconds label, the progress bar and timeRemaining only while
 * both are false, and cancels its timer otherwise. Continue starts a new timer from timeRemaining,
 * and only a left button is offered, since the right one is hidden. When a countdown ends, the
 * screen shows and speaks the end text, then hands over to MFinal through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise.MFinal;

public class M15 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel, the left button and onPause, and lowered only by continue;
     * the timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button on leaving the screen; it cancels the timer on the next tick,
     * like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last accepted tick; continue builds its timer with this
     * length.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Series length in seconds, used for the first timer and as the scale of the progress value.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio15;
        desc = Dia08.desc15;
        gif = Dia08.gif15;
        // There is no following-title field, because no exercise comes after this one.
        video = Dia08.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies given to the info-panel listener as extras for DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the marker icon's height to 100 raw pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Opening details stops the GIF and raises isPaused, so the timer cancels on its
                // next tick until continue is pressed.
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

        // Obtiene la configuración guardada en SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia08.timeSerie);

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remainder; e.g. 5300 ms left gives a new 5300 ms timer
                // with the label at 5.
                long timeRemainingCopy = timeRemaining; // Crear una nueva variable local con el valor de timeRemaining
                CountDownTimer timer = new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la animación del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percent remaining: with duration 20 and 5000 ms left, 5000 / (20 *
                            // 10) = 25.
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A raised flag makes the timer cancel itself here, so the displayed
                            // seconds and timeRemaining stay at the last accepted tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // "voz" counts as on when unset; ttsManager exists before any click can run this.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Only the flag changes; the timer stops at its next tick.
                isPaused = true;
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before the swap, so the next tick of any timer started here
                // cancels it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String negationAnnounce = getResources().getString(R.string.pausa);
                    String reducedExercise2 = ejercicio;
                    String response2 = negationAnnounce + reducedExercise2;
                    ttsManager.initQueue(response2);
                }

                // Moving left loads P15, with a cue that names this exercise.
                P15 leftFragment = new P15();
                loadFragment(leftFragment);
            }
        });
        // With no later exercise, the right button is removed from the layout, and the left button
        // is the only way to move.
        view.findViewById(R.id.right).setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invierte la rotación de la barra de progreso
        // Obtiene una referencia al TextView que muestra el tiempo restante
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so the handlers and timer callbacks always find it
        // set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura el temporizador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la animación del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        // The animation restarts on start, but isPaused stays raised after onPause, so the timer
        // waits for continue.
        super.onStart();
        // Inicia la animación del GIF cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // The raised flag cancels the running timer on its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Ends the last exercise: it empties the bar, replaces the seconds with the end text, stops
     * the GIF, plays the whistle if "pito" is on, speaks the end text if "voz" is on, and then
     * loads MFinal.
     */
    private void onCountdownFinish() {
        // Resetea la barra de progreso
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproduce el sonido "whistle" si está habilitado en SharedPreferences
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);
        }

        MFinal leftFragment = new MFinal();
        loadFragment(leftFragment);

    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; commit queues the
        // replacement in content_main rather than running it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // reemplazo de los fragmentos
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
