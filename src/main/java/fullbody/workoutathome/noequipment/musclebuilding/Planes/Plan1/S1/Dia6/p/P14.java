/*
 * Runs the rest countdown shown before exercise 14 of day 6, then moves on to the M14 screen.
 * onCreateView reads the exercise name, description, GIF and video from static fields of
 * Dia06ActTime, fills the layout, and starts a countdown of timePause seconds that updates a
 * number and a progress bar. The pause, info and arrow buttons and onPause share the isPaused and
 * isCanceled flags. A running countdown checks these flags on each tick, cancels itself once
 * either is set, and leaves its last remaining time in timeRemaining. The continue button starts a
 * fresh countdown from that saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds. It also sets the scale used to turn remaining milliseconds into
     * progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running countdown cancels itself on the first
     * tick that sees it true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count written by a running countdown, used as the start of the resumed one.
     * It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken only when the left button goes back to M13.
        ejercicio0Name = Dia06ActTime.ejercicio13;
        ejercicioName = Dia06ActTime.ejercicio14;
        ejercicioDesc = Dia06ActTime.desc14;
        ejercicioGif = Dia06ActTime.gif14;
        ejercicioVideo = Dia06ActTime.video14;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView ejercicioImageView = view.findViewById(R.id.ejer14);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);

        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioImageView.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        // Changes the existing params object in place; the value is in pixels.
        params.height = 100;


        // Local snapshots captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener animación del gifImageView
                gifImageView.stopAnimation();


                // Agregar bandera de pausa
                isPaused = true;

                // Obtener información del ejercicio actual
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);


                // Returning from the detail screen restarts the GIF in onStart but leaves isPaused
                // set, so the count stays stopped until continue is pressed.
                startActivity(intent);


            }
        });


        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Holds the "voz" and "pito" switches. Both are read with true as the default, so a
        // missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException. It
        // must also be non-zero, because duration*10 is a divisor below.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. 10 s gives 10000.
        long duration1 = duration*1000;



        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so a running countdown cancels itself on its next tick rather
                // than running on after this screen is replaced.
                isCanceled = true; // Agregamos la variable para detener la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)){
                    String temporal = ejercicio0Name;
                    ttsManager.initQueue(temporal);
                }
                loadFragment(new M13());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; // Agregamos la variable para detener la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)){
                    String temporal = ejercicioName;
                    ttsManager.initQueue(temporal);
                }
                // Skips the rest and goes to the same M14 screen the countdown reaches when it
                // finishes.
                loadFragment(new M14());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer's ticks run. The old timer has already
                // cancelled itself after seeing the pause.
                isCanceled = false; // Reanudar el temporizador

                // Resumes from the saved time, e.g. 6400 ms left on a 10 s rest shows 6 and
                // progress 64.
                CountDownTimer countDownTimer2 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the rest in hundredths: with duration 10, 7300 ms
                            // left gives 7300/100 = 73.
                            int i = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this finish plays no whistle and speaks no
                        // name before switching.
                        loadFragment(new M14());
                    }
                };
                countDownTimer2.start();
            }
        });

        // First countdown starts as soon as the view is created, before any button is pressed.
        CountDownTimer countDownTimer = new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Comprobamos si el temporizador está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }else {
                    // Pausing stops the count here, at the first tick after a flag is set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir un sonido y voz cuando la cuenta regresiva haya terminado
                if(sharedPref.getBoolean("pito", true))
                { SoundPool.playWhistle(getContext()); }

                // Announces the coming exercise after the whistle, each cue switched by its own
                // preference.
                if (sharedPref.getBoolean("voz", true)){
                    String temporal = ejercicioName;
                    ttsManager.initQueue(temporal);
                }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; a stopped countdown stays stopped.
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
        // Leaving the screen halts the countdown at its next tick; only continue resumes it.
        isPaused = true; // Agregar bandera de pausa
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. The given fragment takes the place of whatever is in
        // content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
