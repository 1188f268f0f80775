/*
 * Shows a rest screen before one exercise of a day's stretching routine, counting down a pause
 * read from Dia07.timePause while animating the upcoming exercise's GIF. onCreateView fills the
 * view from Dia07's static strings, wires the buttons and starts a CountDownTimer. Every tick
 * first checks the shared isPaused and isCanceled flags and cancels itself if either is set;
 * otherwise it updates the seconds label, the progress bar and timeRemaining. Pausing only sets
 * the flag, and resuming builds a fresh timer from timeRemaining. When a timer finishes, or the
 * left or right button is pressed, loadFragment swaps another fragment into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui.M8;

public class P8 extends Fragment {

    /**
     * Read in onCreateView and in each click and finish handler; the "voz" and "pito" keys both
     * default to true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed once from Dia07.timePause; it is also the divisor for the
     * progress percentage in both timers.
     */
    private  int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView before any handler can queue speech.
     */
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicio0Name, ejercicioVideo;
    /**
     * Set by the pause, info, left and right handlers and by onPause; a running timer sees it on
     * its next tick and cancels itself, so the countdown halts within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so the timer stops before the fragment is replaced;
     * the resume button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the resume button starts its new timer from
     * this value, and it still holds 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken when the left button goes
        // back; the other four fields describe the exercise this pause leads into.
        ejercicio0Name=Dia07.ejercicio07;
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia07.gif08 into the view; onStart and the resume button
        // start its animation.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the eighth marker in the layout: the icon is tinted dark red and its height
        // set to 100, in pixels, since layout params take pixels.
        ImageView ejer8 = root.findViewById(R.id.ejer8);

        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ejer8.getLayoutParams().height=100;



        LinearLayout info=root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            // These fields copy the exercise strings when the listener is created, and the intent
            // extras are filled from them.
            String titu=ejercicioName;
            String desc=ejercicioDesc;
            String gif=ejercicioGif;
            String video=ejercicioVideo;

            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, which the user resumes with
                // the continue button after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);
            }
        });



        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get the pause duration (in seconds) of this day's plan
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia07.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException. Example: "20" gives duration 20 and a 20000 ms countdown.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it shrinks toward the opposite end as the
        // remaining time falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Creamos el objeto CountDownTimer que recibe dos parametros, el primero es
        //el tiempo en milisegundos que valdr√° la cuenta y el segundo tiempo
        //para el countDownInterval
        long milliseconds = duration * 1000;

        // Set up the pause button
        ImageView pauseButton = root.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the timer cancels itself on its next tick,
        // and timeRemaining keeps the last value for resuming.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is queued only when the "voz" preference is on, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text0);
                }
            }
        });

        // Set up the left button
        ImageView leftButton = root.findViewById(R.id.left);
        // Goes back: both flags stop the timer before M7 replaces this fragment, and the previous
        // exercise's name is spoken.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        // Set up the right button
        ImageView rightButton = root.findViewById(R.id.right);
        // Skips the rest of the pause: stops the timer, speaks the upcoming exercise's name and
        // loads M8 at once, without the whistle.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        // Set up the resume button
        ImageView continuar = root.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer for the remaining time, since
        // the old timer has already cancelled itself. Each pause and resume pair creates another
        // timer object.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text0);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This timer's onFinish only loads M8; unlike the first timer, it plays no
                // whistle, queues no speech and does not reset the bar.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Uses the same percentage formula as the first timer: remaining ms
                        // divided by duration*10.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {

                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }

        });


        // The first countdown starts as soon as the view is created and ticks every 100 ms over
        // duration*1000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            //Metodo que se ejecutara cada 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                //Se actualiza el TextView con la cuenta regresiva en segundos
                //Como el MillisUntilFinished viene en milisegundos entonces lo
                //debemos dividir entre 1000 para mostrarlo en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Gives the remaining time as a percentage of the full pause, because duration*10
                // is one hundredth of the total in ms. Example: duration 20 with 7500 ms left
                // gives 7500 / 200 = 37.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Saved on every tick so the resume button can continue from the last shown value.
                timeRemaining = millisUntilFinished;
            }

            //Metodo que se ejecuta cuando se termina la cuenta regresiva
            public void onFinish() {

                // The whistle plays when the "pito" preference is on, its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        //Finalmente se debe llamar al metodo start() del CountDownTimer
        //para que inicie la cuenta regresiva
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays set after onPause, so the countdown stays stopped
        // until the continue button is pressed.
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
        // Leaving the screen, for example by opening the detail activity, stops the running timer
        // at its next tick.
        isPaused = true;
    }

    // Function to load fragments.
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills R.id.content_main and commits. The fragment must be
        // attached, because getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
