/*
 * Runs the rest countdown ahead of exercise 13, taking its name, description, GIF, video and the
 * pause length from static fields of Dia02ActTime. A CountDownTimer with 100 ms ticks refreshes
 * the seconds label and progress bar and records the time left in timeRemaining. On finishing it
 * may whistle and announce the exercise, then replaces itself with M13. The pause, info and arrow
 * buttons set isPaused or isCanceled, which make the running timer cancel itself on its next tick.
 * The continuar button resumes from timeRemaining with a new timer, and the arrows move to M12 or
 * M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    private GifImageView gifImageView;
    /**
     * Both flags are checked on every tick of the active timer; raising either makes that timer
     * cancel itself at its following tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioVideo;
    /**
     * Time left at the most recent uncancelled tick; a resume through continuar starts here, so up
     * to one 100 ms tick may be counted twice.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 12's name, announced when the left button returns to M12.
        ejercicio0Name=Dia02ActTime.ejercicio12;
        ejercicioName =Dia02ActTime.ejercicio13;
        ejercicioDesc=Dia02ActTime.desc13;
        ejercicioGif=Dia02ActTime.gif13;
        ejercicioVideo=Dia02ActTime.video13;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer13 = root.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);

        // Colours the ejer13 icon dark red and makes it 100 pixels tall.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        params.height = 100; // Tamaño deseado para la imagen en píxeles
        // Copied into locals so the anonymous click listener can capture them as effectively
        // final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen halts the countdown; isPaused stays set afterwards, so only
                // continuar restarts it.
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
        // Configurar el texto "PREPÁRATE"
        TextView preparateText = root.findViewById(R.id.textPausa);
        preparateText.setText(R.string.preparate);

        // Obtener las preferencias y el tiempo de pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt requires timePause to be an integer string, and the result must be positive,
        // since duration*10 divides millisUntilFinished for the progress value.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // TTS is initialised before any listener can call initQueue.
        ttsManager.init(getContext());

        // The product is int arithmetic widened to long, e.g. 20 seconds gives 20000 ms.
        long durationMillis = duration * 1000; // Convertir a milisegundos

        // Agregar el onClick al botón de pausa
        ImageView pauseButton = root.findViewById(R.id.pausa);




        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause button sets only the flag; the running timer cancels at its next tick
                // and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so cues are spoken unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView izquierdaButton = root.findViewById(R.id.left);
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica cuando se hace clic en el botón izquierdo
                isPaused = true;
                // Setting isCanceled makes the old timer stop rather than call loadFragment after
                // this screen is gone.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to exercise 12's screen, M12, after speaking its name.
                loadFragment(new M12());

            }
        });
        ImageView derechaButton = root.findViewById(R.id.right);
        derechaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and opens M13.
                loadFragment(new M13());

            }
        });
        ImageView continuarButton = root.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks the countdown up from the saved remaining time, with a new timer that
                // repeats the same tick logic.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths: duration 20 gives a
                            // divisor of 200, so 20000 ms yields 100 and 5000 ms yields 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer opens M13 with no whistle or spoken name, unlike the
                        // first one.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial timer starts when the view is created, so the rest begins as soon as the
        // screen is built.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated, so 19999 ms reads as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is saved as false, then the name is spoken if
                // "voz" permits.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is cleared because the final tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown still waits for continuar.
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
        // Going to the background pauses the countdown just like the pause button.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main using the hosting activity's manager, so it needs
     * the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction to run asynchronously rather than applying it immediately.
        fragmentTransaction.commit();
    }
}
