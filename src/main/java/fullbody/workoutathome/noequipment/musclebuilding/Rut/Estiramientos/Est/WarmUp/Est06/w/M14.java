/*
 * Drives the timed screen for exercise 14 of the warm-up. It reads its title, description, GIF and
 * video, plus exercise 15's title, from WaEnt06, and counts down WaEnt06.timeSerie seconds. Timer
 * ticks update the label, the progress bar and timeRemaining only while isPaused and isCanceled
 * are false, and otherwise cancel the timer; continue restarts counting from timeRemaining. The
 * end of the count and the right button both load P15, and left loads P14. Each may first play a
 * whistle or a spoken cue, depending on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P15;

public class M14 extends Fragment {

    /**
     * Seconds label, rewritten on each accepted tick.
     */
    private TextView textView;
    /**
     * Package-private. ejercicioNext holds exercise 15's title for the forward voice cue.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left, right and onPause, and lowered only by continue. A running
     * timer stops itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right before the screen is replaced; ticks treat it like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last accepted tick, and 0 before any tick. This is where
     * continue resumes from.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener variables de la clase WaEnt06
        this.ejercicio = WaEnt06.ejercicio14;
        this.desc = WaEnt06.desc14;
        this.gif = WaEnt06.gif14;
        this.video = WaEnt06.video14;
        this.ejercicioNext = WaEnt06.ejercicio15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals that the info listener captures, holding the values read above.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String link = gif;
        final String video = this.video;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);

        int nuevoAlto = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Pixel height applied to the params before the first layout pass, so no extra layout
        // request is needed.
        layoutParams.height = nuevoAlto;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                gifImageView.stopAnimation();
                // Pauses the countdown at its next tick while the detail screen is shown.
                isPaused = true;

                //Here we create one variable(intent) of type intent. Then we start the intent. From within the intent we add the link (video) and start another Activity class with the intentView data
                Intent intent = new Intent(getContext(), DetailActCls.class); // Inicializar el intent con el contexto de la actividad
                // These extra keys must match the ones DetailActCls reads.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", link);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = WaEnt06.timeSerie;

        // Length in seconds. A non-integer timeSerie makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Restablecer la variable isCanceled a false

                // For example, paused with 8,200 ms left, tapping continue counts down 8,200 ms
                // again, and the progress stays on the scale of the full duration.
                long timeToCountDown = timeRemaining;
                new CountDownTimer(timeToCountDown, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // No realizar ninguna acción si isCanceled es verdadero
                            // Truncated whole seconds, so 8,999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left of the whole length. With duration 20 and 5,000 ms
                            // left, 5000 / 200 gives 25.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are checked only when a tick arrives, so stopping lags
                            // until the next tick.
                            cancel(); // Cancelar el temporizador si isCanceled es verdadero
                        }
                    }
                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();

                // Voice is on by default, because a missing "voz" key reads as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rest);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rest);
                }
                // Only flags the pause; continue later builds a new timer from timeRemaining.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the old timer stops updating views once this screen is
                // replaced.
                isCanceled = true; // Establecer la variable isCanceled a true para cancelar el temporizador

                //Pausa con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.pausa);

                    String sexercise = ejercicio;
                    // Concatenated with no separator: the pausa string followed by this exercise's
                    // title.
                    ttsManager.initQueue(rest+sexercise);
                }

                // Cargar fragmento pausa
                Fragment fragment = new P14();
                // Left stays on this exercise's pause screen, P14; forward moves go to P15.
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true; // Establecer la variable isCanceled a true para cancelar el temporizador

                //Pausa con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.pausa);

                    String sexercise = ejercicioNext;
                    // The cue names exercise 15, the one right leads to.
                    ttsManager.initQueue(rest+sexercise);
                }

                // Cargar fragmento pausa próximo ejercicio
                Fragment fragment = new P15();
                loadFragment(fragment);

            }
        });

        // Inicializar el progress circle
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the progress drains mirrored.
        progressBar.setRotation(180);
        // Inicializar el text view del temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        // Must exist before the first timer can reach onCountdownFinish.
        ttsManager.init(getContext());

        // Inicializar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // Initial timer for duration * 1000 ms; it needs textView and progressBar, which are
            // assigned just above.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // No realizar ninguna acción si isCanceled es verdadero
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si isCanceled es verdadero
                }
            }
            public void onFinish() {
                // Count ran out; move on through onCountdownFinish.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown still waits for continue after a pause.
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
        // Any lifecycle pause stops the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears whatever small value the last tick left on the bar.
        progressBar.setProgress(0);

        //Silbato
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle is on unless "pito" is stored as false.
            SoundPool.playWhistle(getContext());
        }

        //Voz
        if (sharedPref.getBoolean("voz", true)) {
            String rest = getResources().getString(R.string.pausa);

            String sexercise = ejercicioNext;
            // Announces exercise 15 before its screen loads.
            ttsManager.initQueue(rest+sexercise);
        }

        // Cargar fragmento pausa
        Fragment fragment = new P15();
        // Same target as the right button.
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() must not return null.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Not added to the back stack, so back does not reopen this exercise.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
