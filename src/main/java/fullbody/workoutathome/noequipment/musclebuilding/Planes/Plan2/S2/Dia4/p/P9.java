/*
 * Shows the timed rest before the ninth exercise of this day, with the title, GIF, description and
 * video taken from Dia04ActTime's static fields. The countdown started in onCreateView is never
 * cancelled directly. Click handlers and onPause raise isPaused or isCanceled, and the timer stops
 * itself on its next tick. Resuming relies on timeRemaining, which each unpaused tick keeps
 * current, to seed a replacement timer. The finish path and the right arrow load M9; the left
 * arrow returns to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Number of seconds to rest. Zero would make the tick's divisor duration * 10 zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * This flag is shared by both timers, the buttons and onPause; while set, the next tick
     * cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows as they leave; it is cleared again only by play.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the most recent tick that ran unpaused.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the exercise before this one, announced when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04ActTime.ejercicio08;
        ejercicioName = Dia04ActTime.ejercicio09;
        ejercicioDesc = Dia04ActTime.desc09;
        ejercicioGif = Dia04ActTime.gif09;
        ejercicioVideo = Dia04ActTime.video09;
        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Loads the ejercicioGif string into the GIF view through Glide.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ninth marker with a red tint and a height of 100 pixels written into its
        // current layout params.
        ImageView i = (ImageView) root.findViewById(R.id.ejer9);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = i.getLayoutParams();
        params.height = 100;

        // The anonymous info listener needs these final copies.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details counts as a pause, so the countdown waits for the play
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoSum = new Intent(getContext(), DetailActCls.class);
                infoSum.putExtra("titulo", titu);
                infoSum.putExtra("desc", des);
                infoSum.putExtra("gif", g);
                infoSum.putExtra("video", v);
                startActivity(infoSum);
            }
        });
        TextView text1 = root.findViewById(R.id.textPausa);
        text1.setText(R.string.preparate);
        // Acceder a SharedPreferences para leer los valores guardados
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException if timePause is not an integer.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar appears reversed.
        progressBar.setRotation(180.0f);
        textView = root.findViewById(R.id.timer);


        // Inicia TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a rest of 20 gives 20000 ms.
        long countdownTimeMillis = duration * 1000;

        ImageView stop = root.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Every spoken prompt checks "voz", which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myString);

                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps the old timer from later firing onFinish and loading M9
                // after M8 is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String myString = ejercicio0Name;
                    ttsManager.initQueue(myString);
                }

                loadFragment(new M8());


            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Like the left arrow, except it announces and opens the next exercise, M9.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String myString = ejercicioName;
                    ttsManager.initQueue(myString);
                }

                loadFragment(new M9());


            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myString);
                }
                // No reference to the first timer exists, so resuming means starting a new one
                // from timeRemaining once the flags are cleared.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualizar el valor del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el valor del ProgressBar con el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Converts the time left to 0 to 100. With duration 20 the divisor is
                            // 200, so 20000 ms gives 100 and 10000 ms gives 50. Truncation turns
                            // 9990 ms into 49.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en una variable
                            timeRemaining = millisUntilFinished;
                        } else {

                            // The timer cancels itself on the first tick after a pause, a details
                            // view, onPause or an arrow tap.
                            cancel(); // Detener el temporizador si se ha pausado o cancelado el evento
                        }
                    }

                    // Here no whistle or announcement happens, and the bar is not reset before M9
                    // loads.
                    public void onFinish() {
                        // Navegar hacia otro Fragment
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // Mostrar la cuenta regresiva en el TextView y la progressBar
        new CountDownTimer(countdownTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // Ticks that pass the guard refresh the label, the bar and timeRemaining together.
                if (!isPaused && !isCanceled) {
                    // Actualizar el valor del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el valor del ProgressBar con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en una variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si se ha pausado o cancelado el evento
                }
            }

            // The whistle plays when "pito" is not false, followed by the spoken name of the
            // coming exercise. The bar is then zeroed and M9 shown.
            public void onFinish() {
                // Realizar acciones cuando la cuenta regresiva haya terminado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = ejercicioName;
                    ttsManager.initQueue(myString);
                }

                progressBar.setProgress(0);
                // Navegar hacia el Fragment del ejercicio
                loadFragment(new M9());
            }
        }.start();


        return root;
    }

    /**
     * Only the GIF resumes here; the timer remains cancelled until play.
     */
    @Override
    public void onStart() {

        super.onStart();
        // Reanudar el gif GIF cuando la actividad le gana el enfoque
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el gif cuando la actividad no esta en primer plano
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes the running countdown cancel itself on its next tick, keeping
     * its last timeRemaining.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar el gif cuando la actividad está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity, so this fragment must
     * be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled by commit rather than applied immediately.
        transaction.commit();
    }
}
