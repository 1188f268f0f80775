/*
 * Runs a countdown screen before the exercise held in the Dia12 13 fields, showing its title and
 * GIF and linking to a detail screen, with the count length parsed from Dia12.timePause. When the
 * first timer finishes it whistles, speaks the name and replaces itself with M13 in
 * R.id.content_main. The left and right controls go to M12 and M13. The continue control, onPause
 * and every timer share three fields: isPaused, isCanceled and timeRemaining. Timers never stop
 * from outside; each checks the flags on every tick and cancels itself once pause or navigation
 * has set one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M13;

public class P13 extends Fragment {

    /**
     * Set up once in onCreateView and used by the pause, left, right and continue controls and by
     * the first timer's finish.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds from Dia12.timePause; duration * 10 is the divisor that maps milliseconds left to a
     * percentage.
     */
    private int duration;

    /**
     * Spoken only when the left control goes back; it is read from ejercicio12, one step before
     * the fields shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Raised by pause, info, left, right and onPause; lowered only by continue.
     */
    private boolean isPaused = false;  // Estado de pausa
    /**
     * Raised only by left and right, so a stopped timer cannot reach onFinish and navigate again;
     * continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Written on every live tick and 0 before the first one; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;  // Tiempo restante en milisegundos

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio12;
        ejercicioName = Dia12.ejercicio13;
        ejercicioDesc = Dia12.desc13;
        ejercicioGif = Dia12.gif13;
        ejercicioVideo = Dia12.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = (ImageView) view.findViewById(R.id.ejer13);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // This sets the pixel height on the params object the view already holds.
        layoutParams.height = 100;

        // Captured by the info listener and sent to DetailActCls as the "titulo", "desc", "gif"
        // and "video" extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen halts the countdown on the next tick; it only resumes
                // through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        //TEXTO PAUSA
        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // The "voz" and "pito" flags are read when each handler fires, both defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //DURACIÓN CLASE
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the shrinking bar drain from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int, then widened; 25 seconds becomes 25000 ms.
        long timerDuration = duration * 1000;

        //PAUSAR TIMER
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                    }
            }
        });

        //EJERCICIO ANTERIOR
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the live timer cancel itself rather than later loading
                // M13 over M12.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);

            }
        });

        //SIGUIENTE EJERCICIO
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // The same target M13 is reached when either timer finishes.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        //CONTINUAR
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                // Restarts the GIF stopped by pause, info or onPause.
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // Reanudar desde el último tiempo registrado
                CountDownTimer continueTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Si no está pausado ni cancelado, continuar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 25 the divisor is 250, so 12300 ms left gives a
                            // progress of 49 after integer division.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                        }else{ cancel();}
                    }
                    // This finish skips the whistle, the spoken name and the bar reset done by the
                    // first timer, and only swaps in M13.
                    public void onFinish() {

                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                };

                continueTimer.start();  // Reanudar el temporizador
            }
        });

        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // When a flag is up, cancel() ends this timer and timeRemaining keeps its last
                // live value for continue.
                if (!isPaused && !isCanceled) {  // Si no está pausado ni cancelado, continuar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 25000 / 250 gives 100, and the value falls toward 0 as time
                    // runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{ cancel();}
            }

            // It whistles if "pito" is set, speaks the name if "voz" is set, clears the bar and
            // then replaces the fragment.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        };

        //START TIMER
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // gifImageView was set in onCreateView, which runs before onStart.
        gifImageView.startAnimation(); // Inicia la animación del GIF cuando el fragmento está activo
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento ya no está activo
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene el GIF cuando el fragmento está en pausa
        // Resuming the fragment does not restart the timer; the user must press continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main and commits it; this needs an attached activity,
     * because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
