/*
 * Runs one timed exercise screen of a warm-up sequence. It reads exercise 13's title, description,
 * GIF and video, plus exercise 14's title, from static fields of WaEnt06, shows the GIF and counts
 * down WaEnt06.timeSerie seconds. While isPaused and isCanceled are both false, each tick of the
 * timer updates the seconds label, the progress bar and timeRemaining; otherwise the timer cancels
 * itself, and the continue button starts a fresh timer from timeRemaining. When the count ends or
 * right is tapped, P14 replaces this screen, and left loads P13. Each of these can first play a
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P14;

public class M13 extends Fragment {

    /**
     * Label that shows the whole seconds left; every accepted tick writes it.
     */
    private TextView textView;
    /**
     * Package-private. ejercicioNext is read only to build the spoken cue that names the exercise
     * loaded next.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by continue.
     * When a running timer's next tick sees it true, that timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right just before this screen is replaced. Ticks treat it the same as
     * isPaused, so this screen's timer stops writing to the views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views; it stays 0 until the first
     * such tick. The continue button restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener variables de la clase WaEnt06
        this.ejercicio = WaEnt06.ejercicio13;
        this.desc = WaEnt06.desc13;
        this.gif = WaEnt06.gif13;
        this.video = WaEnt06.video13;
        // The next exercise's title, kept for the spoken cue before P14.
        this.ejercicioNext = WaEnt06.ejercicio14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Glide decodes the gif value into the GifImageView. Starting and stopping its animation
        // is done separately, by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener, holding the values read just above.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String link = gif;
        final String video = this.video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);

        int nuevoAlto = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Height in pixels, set on the existing params before the view is first laid out, so it
        // applies without a further layout request.
        layoutParams.height = nuevoAlto;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick while DetailActCls is in
                // front. onPause sets the flag again when the activity is covered.
                isPaused = true;

                //Here we create one variable(intent) of type intent. Then we start the intent. From within the intent we add the link (video) and start another Activity class with the intentView data
                Intent intent = new Intent(getContext(), DetailActCls.class); // Inicializar el intent con el contexto de la actividad
                // DetailActCls must read these same four keys to get the exercise data.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", link);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = WaEnt06.timeSerie;

        // timeSerie holds the exercise length in seconds as text. Integer.parseInt throws
        // NumberFormatException if it is not a plain integer, which aborts view creation.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Restablecer la variable isCanceled a false

                // Resumes from the last recorded remaining time. For example, after a pause at
                // 12,400 ms left, the new timer runs 12,400 ms. Because duration is unchanged, its
                // progress values stay on the same scale as the first timer's.
                long timeToCountDown = timeRemaining;
                new CountDownTimer(timeToCountDown, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // No realizar ninguna acción si isCanceled es verdadero
                            // Whole seconds, truncated, so 14,999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full length that is left. With duration 30 and 15,000
                            // ms left, 15000 / 300 gives 50. Integer division makes the bar step
                            // down in whole units.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or cancel takes effect only at the next tick, which stops
                            // the timer. timeRemaining keeps the value from the tick before.
                            cancel(); // Cancelar el temporizador si isCanceled es verdadero
                        }
                    }
                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();

                // "voz" defaults to true when it was never stored, so voice cues are on unless
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but before any click can
                    // arrive.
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
                // This only sets the flag; the timer cancels itself on its next tick, and continue
                // later creates a new one.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the screen is swapped, so the old timer's ticks stop
                // touching the views of a fragment that is being replaced.
                isCanceled = true; // Establecer la variable isCanceled a true para cancelar el temporizador

                //Pausa con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.pausa);

                    String sexercise = ejercicio;
                    // The pausa string is followed directly by the current exercise's title, with
                    // no separator added here.
                    ttsManager.initQueue(rest+sexercise);
                }

                // Cargar fragmento pausa
                Fragment fragment = new P13();
                // Left goes to P13, the pause screen paired with this exercise, while right and
                // the end of the count go to P14.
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
                    // Names the following exercise, since right moves forward to P14.
                    ttsManager.initQueue(rest+sexercise);
                }

                // Cargar fragmento pausa próximo ejercicio
                Fragment fragment = new P14();
                loadFragment(fragment);

            }
        });

        // Inicializar el progress circle
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so the draining progress is drawn mirrored.
        progressBar.setRotation(180);
        // Inicializar el text view del temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        // Created before the first timer starts, so onCountdownFinish and the voice cues find it
        // set.
        ttsManager.init(getContext());

        // Inicializar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // Same tick logic as the continue timer, but this one runs from duration * 1000 ms: 30
            // seconds gives 30,000 ms. textView and progressBar are assigned above because every
            // tick writes to them.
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
                // Reached when the count runs out; it hands off to onCountdownFinish.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause, the countdown stays paused until continue is
        // tapped.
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
        // Leaving the screen, for example for DetailActCls, pauses the timer at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small value on the bar, so it is cleared explicitly.
        progressBar.setProgress(0);

        //Silbato
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" also defaults to true, so the whistle plays unless it is switched off.
            SoundPool.playWhistle(getContext());
        }

        //Voz
        if (sharedPref.getBoolean("voz", true)) {
            String rest = getResources().getString(R.string.pausa);

            String sexercise = ejercicioNext;
            // Announces the exercise that P14 leads into.
            ttsManager.initQueue(rest+sexercise);
        }

        // Cargar fragmento pausa
        Fragment fragment = new P14();
        // Same destination as the right button.
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Replaces whatever fills content_main. The transaction is not added to the back stack, so
        // back does not return to this exercise.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
