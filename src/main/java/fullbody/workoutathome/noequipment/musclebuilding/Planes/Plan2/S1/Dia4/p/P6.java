/*
 * Runs the rest countdown between exercises five and six of this day and previews exercise six
 * with its title, GIF and a link to its detail screen. The pause length comes from
 * Dia04ActTime.timePause. onCreateView wires every control and starts the first timer. isPaused,
 * isCanceled and timeRemaining are shared by the timers, the buttons and onPause: a tick that
 * finds either flag set cancels its own timer, and timeRemaining keeps the last value shown.
 * Tapping continuar starts a new timer from that value. When a timer finishes, or forward is
 * tapped, M6 replaces this fragment; back loads M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until a tick stores a value, so
     * continuar tapped before then builds a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds. It is also the base of the progress divisor in both tick
     * handlers.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when stepping back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The indices 05 and 06 here must agree with the M5 and M6 targets used by the back,
        // forward and finish handlers below.
        ejercicio0Name = Dia04ActTime.ejercicio05;
        ejercicioName = Dia04ActTime.ejercicio06; ejercicioDesc = Dia04ActTime.desc06; ejercicioGif = Dia04ActTime.gif06; ejercicioVideo = Dia04ActTime.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 icon red and sets its height to 100 pixels, since layout params are
        // measured in pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures for the intent extras.
        final String titu = ejercicioName; final String des = ejercicioDesc; final String gif = ejercicioGif; final String video = ejercicioVideo;
        LinearLayout Ir = view.findViewById(R.id.info);
        Ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and raises isPaused, so the running
                // timer cancels itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); intent.putExtra("desc", des); intent.putExtra("gif", gif); intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Establecer el texto "Prepárate" en el TextView
        TextView textViewPreparate = view.findViewById(R.id.textPausa);
        textViewPreparate.setText(R.string.preparate);

        /*Configuración*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo de duración de la pausa
        duration = Integer.parseInt(Dia04ActTime.timePause);

        // Obtener referencias a las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /*Inicialización*/
        final long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer is not referenced, so counting stops when
                // its next tick sees the flag.
                isPaused = true;
                String sn = "voz";
                // The "voz" preference, read as true when it is unset, gates every spoken cue in
                // this fragment.
                if (sharedPref.getBoolean(sn, true) == true) {
                    String note = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(note);
                }
            }
        });

        /*Las acciones de pasar detrás o adelante*/
        ImageView setback = view.findViewById(R.id.left);
        setback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick.
                isPaused = true;
                isCanceled = true;
                String sn = "voz";
                if (sharedPref.getBoolean(sn, true) == true) {
                    // Announces the previous exercise's name because the screen goes back to M5.
                    String note = ejercicio0Name;
                    ttsManager.initQueue(note);
                }
                loadFragment(new M5());
            }
        });

        ImageView setforward = view.findViewById(R.id.right);
        setforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                String sn = "voz";
                if (sharedPref.getBoolean(sn, true) == true) {
                    // Announces the upcoming exercise before M6 is loaded.
                    String note = ejercicioName;
                    ttsManager.initQueue(note);
                }
                loadFragment(new M6());
            }
        });
        ImageView continu = view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sn = "voz";
                if (sharedPref.getBoolean(sn, true) == true) {
                    String note = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(note);
                }
                gifImageView.startAnimation();
                // Actualizar el estado del contador
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full duration, and progress stays
                // scaled to the full duration. For example, paused at 12000 ms of a 30 s pause, it
                // resumes showing 12 with progress 12000 / 300 = 40.
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100L){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Gives progress on a 0–100 scale: milliseconds left divided by
                            // duration × 10. With duration 30 and 15000 ms left: 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Finishing a resumed timer goes straight to M6, without the whistle or
                        // the spoken name that the first timer's finish gives.
                        loadFragment(new M6());
                    }
                };
                countdown.start();
            }
        });
        // Crear un CountDownTimer para controlar la duración del tiempo
        CountDownTimer countdown = new CountDownTimer(durationMillis, 100L){
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Calcular el progreso en términos del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stores the latest remaining time so a later continuar can resume from it.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                String buzzerPref = "pito";
                // The "pito" preference, read as true when it is unset, decides whether the
                // whistle plays.
                if (sharedPref.getBoolean(buzzerPref, true)){ SoundPool.playWhistle(getContext()); }
                String sn = "voz";
                if (sharedPref.getBoolean(sn, true) == true) {
                    String note = ejercicioName;
                    ttsManager.initQueue(note);
                }
                // Empties the bar, since the last tick before finishing can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countdown.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is tapped.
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
        // Leaving the screen raises isPaused, so the timer cancels on its next tick instead of
        // running in the background.
        isPaused = true;
    }

    /**
     * Cargar fragmentos.
     */
    public void loadFragment(Fragment fragment) {
        // Swaps whatever occupies content_main for the given fragment; commit schedules the swap
        // rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
