/*
 * Runs the final timed exercise screen of the Dia07 sequence, using the ejercicio15 data, and has
 * no forward button. A countdown of Dia07.timeSerie seconds updates a text timer and a progress
 * bar. When it ends, the screen shows and speaks the end text, stops the GIF, whistles and loads
 * MFinal. Pause, info, onPause and the back button stop the running timer through the shared
 * isPaused and isCanceled flags, which it checks on every tick. The continue button starts a new
 * timer from the remaining time saved in timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P15;

public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds from Dia07.timeSerie; it sets the countdown length and divides the
     * remaining time to get the bar value.
     */
    private int duration;
    /**
     * Any running timer cancels itself on the first tick that sees this flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, 0 before any tick; the resume timer starts from it.
     */
    private long timeRemaining = 0;
    /**
     * There is no next-exercise name here because this screen ends the sequence.
     */
    String ejercicio,desc,gif,video;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The values come from static fields of Dia07, which must be set before this view is
        // created.
        ejercicio = Dia07.ejercicio15;
        desc = Dia07.desc15;
        gif = Dia07.gif15;
        video = Dia07.video15;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF; the lifecycle methods and buttons start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);
        //-- DetailActCls
        String titu = ejercicio;
        // These copies capture the values at view creation for the info Intent.
        String des = desc;
        String g = gif;
        String v = video;
        //ic
        ImageView iconoImageView = view.findViewById(R.id.ejer15);
        iconoImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconoImageView.getLayoutParams();
        // A height of 100 pixels, applied before the first layout.
        layoutParams.height = 100;
        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen opens with the countdown paused, and only the continue button
                // restarts it.
                gifImageView.stopAnimation();
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a timeSerie that is not a plain integer, and
        // that stops view creation.
        duration = Integer.parseInt(Dia07.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer cancelled itself after the pause, so a fresh one continues
                // from the saved milliseconds.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // When paused or leaving, this timer stops here and timeRemaining keeps
                        // its last unpaused value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso de la progressBar en función del tiempo restante
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            // For example, with duration 30 and 6000 ms left, 6000 / 300 = 20.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer stops and cannot reach onCountdownFinish
                // after P15 has replaced this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anfang = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    ttsManager.initQueue(anfang+eje);
                }
                loadFragment(new P15());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // The forward button is hidden, so the countdown finishing or the back button are the only
        // ways to leave through the buttons.
        right.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long countdownDuration = duration * 1000;
        // The first countdown starts as soon as the view exists, and its ticks need textView and
        // progressBar to be assigned already.
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso de la progressBar en función del tiempo restante
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    //start - onPause
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a paused countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cuando el fragmento se detiene, detener el GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cuando el fragmento se pausa, detener el GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown too.
        isPaused = true;
    }
    /**
     * Both timers call this from onFinish. Unlike the earlier screens, it shows the end text and
     * stops the GIF before moving on.
     */
    private void onCountdownFinish() {
        // Reestablece la barra de progreso
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle depends on the "pito" preference, which defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Voz - fin
        if (sharedPref.getBoolean("voz", true)) {
            // Only the end text is spoken here, because there is no next exercise to name.
            String anfang = getResources().getString(R.string.end);
            ttsManager.initQueue(anfang);
        }
        // Inicia el nuevo Fragment
        loadFragment(new MFinal());
    }
    /**
     * Replaces content_main in the host activity. getActivity() must be non-null, so this works
     * only while attached, and commit schedules the replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
