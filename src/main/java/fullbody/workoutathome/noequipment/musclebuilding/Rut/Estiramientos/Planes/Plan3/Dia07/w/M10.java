/*
 * Runs one timed exercise of the day's sequence. It reads the exercise name, description, GIF,
 * video and next exercise name from static fields of Dia07, shows them, and counts down
 * Dia07.timeSerie seconds on a text label and a progress bar. A timer ticking every 100 ms stores
 * the milliseconds left in timeRemaining. Pause, info, left, right and onPause only raise isPaused
 * or isCanceled, and the running timer cancels itself on its next tick when it sees them. Continue
 * starts a new timer from timeRemaining. At the end, or through left or right, a P10 or P11
 * fragment replaces this one in the host activity's content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P11;

public class M10 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. A running timer reads it on each tick and
     * cancels itself, so the countdown stops on the next tick rather than at the click.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Only ticks that pass the flag check write it. After a pause it therefore holds the last
     * value shown, and continue resumes from there.
     */
    private long timeRemaining = 0;  // Variable para rastrear el tiempo restante


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read once per view creation, so changing Dia07 later does not
        // affect a screen already built.
        this.ejercicio = Dia07.ejercicio10;
        this.desc = Dia07.desc10;
        this.gif = Dia07.gif10;
        this.video = Dia07.video10;
        this.ejercicioNext = Dia07.ejercicio11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Usando Glide para gifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Definir las variables localmente para ser usadas en el listener
        String exerciseTitle = ejercicio;
        String exerciseDescription = desc;
        String exerciseGif = gif;
        String exerciseVideo = video;

        // Tool
        ImageView iconoImageView1 = rootView.findViewById(R.id.ejer10);
        int iconResId1 = R.drawable.ic_tool_8;
        iconoImageView1.setImageResource(iconResId1);
        ViewGroup.LayoutParams params1 = iconoImageView1.getLayoutParams();
        // Height in pixels, set on the view's existing LayoutParams before the view is attached,
        // so the first layout already uses it.
        params1.height = 100; // Establece el tamaño deseado

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the GIF and the countdown together. On return onStart
                // restarts the GIF, but the countdown stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDescription);
                intent.putExtra("gif", exerciseGif);
                intent.putExtra("video", exerciseVideo);
                startActivity(intent);
            }
        });

        // Inicializar shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt turns a value such as "30" into 30 seconds. A null or non-numeric
        // timeSerie makes it throw NumberFormatException, and onCreateView fails before any timer
        // starts.
        duration = Integer.parseInt(Dia07.timeSerie);

        // Configuración del botón continuar: reanuda con el tiempo restante
        ImageView siguienteButton = rootView.findViewById(R.id.continuar);
        siguienteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;  // Tiempo restante
                // Each press builds a new timer object that resumes from the milliseconds the last
                // uncancelled tick stored.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds as a percentage of duration*1000. With
                            // duration 30, 15 000 ms left gives 15000 / 300 = 50. Integer division
                            // makes the bar drop in whole steps.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;  // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so speech plays unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ready_str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready_str);
                }
            }
        });

        // Configuración del botón pausa
        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ready_str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready_str);
                }
                // timeRemaining is left untouched here, so continue picks up from the value last
                // shown.
                isPaused = true;

            }
        });

        // left: vuelve a la pausa de este ejercicio
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer stops on its next tick instead of
                // counting on behind the fragment that replaces this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause_str = getResources().getString(R.string.pausa);
                    String nextexercise_str = ejercicio;
                    ttsManager.initQueue(pause_str + nextexercise_str);
                }
                // Cargar el fragmento correspondiente
                loadFragment(new P10());
            }
        });
        // right: pasa a la pausa del siguiente ejercicio
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause_str = getResources().getString(R.string.pausa);
                    // Same announcement and destination as onCountdownFinish, but with no whistle
                    // and no progress reset.
                    String nextexercise_str = ejercicioNext;
                    ttsManager.initQueue(pause_str + nextexercise_str);
                }
                // Cargar el fragmento correspondiente
                loadFragment(new P11());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        // Started last because onTick writes to textView and progressBar, which are assigned just
        // above. The timer keeps running after the view is returned, until a flag stops it.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;  // Actualiza el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses;
        // only continue restarts it.
        isPaused = true;
    }

    /**
     * End of the exercise, reached from either timer's onFinish. It empties the bar, plays the
     * optional whistle and speech, then moves on to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // "pito" also defaults to true, so the whistle sounds unless that preference is stored as
        // false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause_str = getResources().getString(R.string.pausa);
            String nextexercise_str = this.ejercicioNext;
            ttsManager.initQueue(pause_str + nextexercise_str);
        }
        // Cargar el fragmento correspondiente
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main of the host activity without adding to the back stack, so Back
        // does not undo it. getActivity() must be non-null, so the fragment has to be attached
        // when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
