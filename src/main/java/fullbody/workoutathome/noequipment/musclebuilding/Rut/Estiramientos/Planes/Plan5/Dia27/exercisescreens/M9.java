/*
 * Runs the timed screen for the ninth exercise, whose name, description, animation and video come
 * from static fields on Dia27, and counts down from Dia27.timeSerie seconds on a timer text and a
 * progress bar. The pause, info, back and forward controls only set the isPaused and isCanceled
 * flags; the running countdown reads them on each tick and cancels itself. timeRemaining carries
 * the last unpaused tick over to the new countdown that continue creates. When time runs out or
 * forward is tapped, it can whistle and announce the tenth exercise before replacing itself with
 * P10; back replaces it with P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True from any pause, info tap, navigation tap or onPause until continue is tapped; ticks
     * that see it true cancel the countdown.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right controls so the countdown of a screen being left stops;
     * continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick value in milliseconds and the starting point for a resumed countdown; it
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia27.ejercicio09;
        desc = Dia27.desc09;
        gif = Dia27.gif09;
        video=Dia27.video09;
        ejercicioNext = Dia27.ejercicio10;

        TextView Ejercicio = view.findViewById(R.id.titulo);
        Ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Values captured by the info listener and sent as intent extras under the keys titulo,
        // desc, gif and video.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String video1= video;

        ImageView tool = view.findViewById(R.id.ejer9);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Pixel height set directly on the params before the first layout, which picks it up.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here keeps the set from ending while the detail activity covers this
                // screen.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per set. A non-integer string makes parseInt throw, and zero would make the
        // progress divisor duration * 10 zero.
        duration = Integer.parseInt(Dia27.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // reiniciar las variables de pausa
                isPaused = false;
                isCanceled = false;
                // crear un nuevo objeto CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar el estado de pausa en cada iteración
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the set still left. For a 40 second set the divisor is
                            // 400, so 20000 ms left gives 50 and 39999 gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues default to on. ttsManager is assigned near the end of onCreateView,
                // before any tap can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves isCanceled false, so only the pause flag stops the countdown and
                // timeRemaining is kept for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running countdown on its next tick before the screen is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEjercicio = ejercicio;
                    // Announces this screen's current exercise name after the pause text.
                    ttsManager.initQueue(text + textEjercicio);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEjercicio = ejercicioNext;
                    ttsManager.initQueue(text + textEjercicio);
                }
                // Matches what onCountdownFinish does when time runs out.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn flips the fill direction so the bar empties as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned before the view is returned, which every listener and onCountdownFinish rely
        // on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 40 seconds becomes 40000 ms. Later countdowns start from timeRemaining
        // rather than this full length.
        int millisecondsFuture = duration * 1000;
        new CountDownTimer(millisecondsFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The countdown is not restarted here; after onPause only continue resumes it.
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
        // Going to the background pauses the countdown at its next tick and keeps timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, because the final tick usually leaves a small value.
        progressBar.setProgress(0);
        // play whistle sound
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textEjercicio = ejercicioNext;
            ttsManager.initQueue(text + textEjercicio);
        }
        // Moves on to P10 after the optional whistle and spoken name of the next exercise.
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. It swaps the content_main fragment without adding to the
        // back stack.
        FragmentManager fragmentActivity = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentActivity.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
