/*
 * Runs the timed page for the day's first exercise. It takes the name, description, GIF and video
 * from Dia07's static fields, shows the GIF with Glide, and counts down with a timer label and a
 * rotated progress bar. Pausing only raises flags: the running timer cancels itself on its next
 * tick and leaves the last remaining time in timeRemaining. The continue button then starts a
 * fresh timer from that value. Finishing or skipping ahead whistles and speaks according to the
 * "pito" and "voz" preferences.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P2;

/**
 * Shows the day's first exercise with a countdown of Dia07.timeSerie seconds. When the countdown
 * ends, or the user skips ahead, it replaces itself with the P2 pause page.
 */
public class M1 extends Fragment  {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and right buttons and by onPause; each timer checks it on every
     * tick and cancels itself when it is true, so a pause takes effect within one 100 ms tick
     * rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the right button, together with isPaused, so the running timer stops before
     * the page is replaced; continue clears both.
     */
    private boolean isCanceled=false;
    private long timeRemaining = 0; // almacena el tiempo restante de cuenta regresiva
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia07.timeSerie; it gives the first timer's span and
     * the base of the progress divisor.
     */
    private int duration;

    // Declaración de variables de clase
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video,ejercicioNext;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 01 feeds this page and slot 02 only supplies the name announced when moving on, so
        // Dia07 must hold these values before this fragment is created.
        ejercicio = Dia07.ejercicio01;
        desc = Dia07.desc01;
        gif = Dia07.gif01;
        video = Dia07.video01;
        ejercicioNext = Dia07.ejercicio02;

        // Inicializar el título y el GifImageView
        TextView tituloView = (TextView) rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF en el ImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener below capture these values for the detail
        // screen.
        final String title = ejercicio;

        final String description = desc;

        final String gifPath = gif;

        final String videoPath = video;

        ImageView Icon;
        Icon =   rootView.findViewById(R.id.ejer1);
        Icon.setImageResource(R.drawable.ic_tool_8);
        Icon.getLayoutParams().height = 100;
        Icon.getLayoutParams().height = 100;

        LinearLayout infoEjer
                =  rootView.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and raises isPaused, so the countdown cancels on
        // its next tick and the remainder stays in timeRemaining for continue.
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, which
        // aborts building the view.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuar
                =  rootView.findViewById(R.id.continuar);

        // Continue does not resume the old timer, which has already cancelled itself; it clears
        // both flags first so the new timer's own ticks are not cancelled at once, then counts
        // from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled=false;
                // recuperar el tiempo restante y empezar la cuenta regresiva
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds are truncated, so 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left in percent: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // almacenar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless "voz" is stored as false; ttsManager is assigned later in
                // onCreateView, but clicks cannot arrive before it returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa
                =  rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView left
                =  rootView.findViewById(R.id.left);

        // In this class the left button acts exactly like pause: it stops the GIF, announces the
        // pause and raises isPaused without leaving the page.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView right
                =  rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the page is replaced, so the running timer cancels on
                // its next tick instead of reaching onFinish.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the whole exercise, duration seconds as milliseconds (30 becomes
        // 30000), ticking every 100 ms.
        new CountDownTimer(duration * 1000,100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // almacenar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }
    // Método para empezar a reproducir el GIF
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown again, but the countdown does not; it
        // waits for the continue button.
        gifImageView.startAnimation();
    }
    // Método para parar el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Método para pausar el GIF
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown the same way as the pause button, only
        // without the spoken notice.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it empties the bar, whistles unless "pito" is false,
     * speaks the pause text followed by the next exercise's name unless "voz" is false, then
     * replaces this page with P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        P2 exerciseVideoFragment = new P2();
        loadFragment(exerciseVideoFragment);
    }
    // Método para cargar un Fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
