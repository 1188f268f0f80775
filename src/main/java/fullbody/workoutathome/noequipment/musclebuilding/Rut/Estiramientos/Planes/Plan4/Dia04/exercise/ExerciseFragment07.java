/*
 * Runs one timed exercise of the Dia04 day: onCreateView reads slot 07's name, description, GIF
 * and video from static fields of Dia04, fills the shared exercise layout and starts a countdown
 * of Dia04.timeSerie seconds that ticks every 100 ms. Timers, buttons and lifecycle callbacks
 * coordinate only through isPaused, isCanceled and timeRemaining. A timer cancels itself on the
 * first tick that sees either flag set, and continue starts a fresh timer from timeRemaining. A
 * finished countdown whistles and speaks according to preferences and replaces this fragment with
 * P8, while the previous and next buttons replace it with P7 and P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P8;

/**
 * Shows one timed exercise of the day (slot 07 of Dia04), counts down Dia04.timeSerie seconds and
 * then replaces itself with P8.
 */
public class ExerciseFragment07 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Filled from Dia04 in onCreateView; ejercicioNext is only used in spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Stays null until near the end of onCreateView; the click handlers that use it only run after
     * the view is returned, so they see the initialized instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia04.timeSerie, which must be a decimal
     * integer string or parseInt throws NumberFormatException; it sets the first timer's length
     * and is the divisor of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Polled by every timer on each tick; only the continue button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through the previous or next button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; the continue button builds its
     * new timer from this value.
     */
    private long timeRemaining = 0;


    /**
     * Must finish before any click, because every listener and timer reads fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Inicializa las variables con información del ejercicio actual y del siguiente
        ejercicio = Dia04.ejercicio07;
        desc = Dia04.desc07;
        gif = Dia04.gif07;
        video = Dia04.video07;
        ejercicioNext = Dia04.ejercicio08;

        // Configura la información del ejercicio en la interfaz
        TextView titleTextView = (TextView) view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads asynchronously, so the animation may appear after the view is returned.
        Glide.with(this).load(gif).into(gifImageView);
        // Copias locales para el escuchador de información
        String titu = ejercicio;
        // Effectively final locals that the anonymous info listener can capture; they keep the
        // values read above.
        String des = desc;
        String g = gif;
        String v = video;

        // Establece la imagen del ejercicio en el ImageView
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8); //Establezca una imagen o dibujo de Herramientas
        // Establece la altura del ImageView a 100 píxeles
        int height = (100);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The params object is changed in place, so the 100 px height applies at the view's first
        // layout pass after inflation.
        params.height = height;

        // Configura un escuchador para la información del ejercicio
        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene la animación del GIF y abre el detalle del ejercicio
                gifImageView.stopAnimation();
                // Setting the flag before opening DetailActCls stops the countdown on its next
                // tick; back on this screen the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Obtiene las preferencias compartidas para configurar el sonido y otros ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configura la duración del ejercicio
        duration = Integer.parseInt(Dia04.timeSerie);

        //continua
        final ImageView goOn = (ImageView) view.findViewById(R.id.continuar);
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //inicia el gif cuando se reanuda el ejercicio
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks through; a timer that already
                // cancelled itself stays stopped.
                isPaused = false;
                isCanceled = false;

                // Snapshot taken before the new timer starts, because its own ticks overwrite
                // timeRemaining.
                long timeRemainingLocal = timeRemaining;

                // Starts from the remaining time instead of the full duration; e.g. paused at
                // 20,700 ms, the display goes on from 20.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingLocal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Nothing holds a reference to a running timer, so each one polls the
                        // shared flags and cancels itself; with 100 ms ticks a pause takes effect
                        // within about one tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 20,700 ms shows as 20.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms / (duration * 10) equals ms * 100 / (duration * 1000), the
                            // percentage of the full time left; with duration 20 and 5,000 ms
                            // left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached when the countdown runs out with no tick having cancelled it.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                // 'voz' defaults to true, so announcements play until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String messageTts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageTts);
                }
            }

        });

        final ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String messageTts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageTts);
                }
                // Only the flag is set; the running timer cancels itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        final ImageView buttonLeft = (ImageView) view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick instead of carrying on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this slot's own exercise name, whereas the next button and
                    // onCountdownFinish speak ejercicioNext.
                    String messageTts = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(messageTts);
                }
                loadFragment(new P7());
            }

        });

        //activate the next
        final ImageView buttonRight = (ImageView) view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String messageTts = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(messageTts);
                }
                // Same destination as onCountdownFinish, so skipping ahead and finishing the timer
                // lead to the same place.
                loadFragment(new P8());
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so as the percentage falls the filled part shrinks
        // from the opposite end.
        progressBar.setRotation(180);

        //El contador
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are registered, which works because they only touch it when
        // clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el contador al cargar el fragmento

        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // This first timer runs the full duration * 1000 ms, e.g. 20 s gives 20,000 ms, about
            // 200 ticks; its tick logic is the same as the continue timer's.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting starts as soon as the view is built, without waiting for a button.
        countDownTimer.start();

        return view;

    }

    //Maneja el ciclo de vida del GIF
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown halted by onPause stays halted until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detenemos la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Whenever the fragment leaves the foreground, for instance when DetailActCls opens, this
        // stops the countdown on its next tick.
        isPaused = true;
    }


    /**
     * Called only from a timer's onFinish; it sets the bar to 0 explicitly instead of relying on a
     * last tick, whistles if 'pito' (default true) allows, queues the next exercise's name if
     * 'voz' allows, then moves on to P8.
     */
    private void onCountdownFinish() {

        //Luego de acabar el ciclo
        progressBar.setProgress(0);
        //UNA VEZ FINALIZA EL CICLO (CONTADOR) SUENA EL PITO y sale aviso
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String messageTts = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(messageTts);
        }
        //voy a la siguiente lección
        loadFragment(new P8());
    }


    /**
     * Replaces whatever content_main of the host activity holds; getActivity() must be non-null,
     * so this only works while the fragment is attached, and commit schedules the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) { //Simple Fragment Transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
