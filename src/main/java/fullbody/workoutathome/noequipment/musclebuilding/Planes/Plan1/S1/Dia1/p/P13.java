/*
 * Runs the rest countdown shown before exercise 13 of the Dia01ActTime day. It displays that
 * exercise's title and GIF, counts Dia01ActTime.timePause seconds down on a text view and a
 * progress bar, then whistles, speaks the exercise name and replaces itself with M13. Button
 * handlers and the two kinds of timer coordinate through the isPaused and isCanceled flags, and
 * each timer cancels itself on its next tick once either is set. timeRemaining, saved on every
 * running tick, is where the continue button's new timer starts. The left and right buttons jump
 * early to M12 or M13, and voice prompts and the whistle depend on the "voz" and "pito"
 * preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from onCreateView. It is used for the countdown length and as the
     * divisor in the progress formula, so it has to be positive.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it, and timers that see it true cancel themselves.
     */
    private boolean isPaused = false;

    /**
     * Raised by the left and right buttons just before this fragment is replaced, so later ticks
     * stop instead of touching the views.
     */
    private boolean isCanceled = false;
    /**
     * Most recent millisUntilFinished from a running tick, used as the start of the continue
     * button's timer. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise's name, announced when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Filled from static Dia01ActTime fields on every view creation. The 12 name serves the
        // back button, and the 13 fields describe the next exercise.
        ejercicio0Name  = Dia01ActTime.ejercicio12;
        ejercicioName = Dia01ActTime.ejercicio13;
        ejercicioDesc = Dia01ActTime.desc13;
        ejercicioGif = Dia01ActTime.gif13;
        ejercicioVideo = Dia01ActTime.video13;

        TextView textTitulo = fragView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        // Muestra los elementos del ejercicio
        gifImageView = fragView.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif source into the GIF view, whose animation is started and
        // stopped by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = fragView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The colour is applied with SRC_IN so only the drawable's own shape is tinted. The height
        // set after it is in pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Held in locals so the info listener captures them.
        String titu= ejercicioName;
        String des= ejercicioDesc;
        String g= ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout detalles = fragView.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The countdown is halted before the detail activity opens. It stays halted on
                // return until continue is pressed.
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

        TextView textPause = fragView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = fragView.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties toward the other end.
        progressBar.setRotation(180);

        textView = fragView.findViewById(R.id.timer);

        // Each view creation gets its own TTSManager, initialised before anything is queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The multiplication happens in int and is then widened, so a duration of 45 gives 45000
        // ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = fragView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" is checked on every click, and an absent key means voice is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView izquierda = fragView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting both flags stops any running timer at its next tick. The previous
                // exercise is announced before M12 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }
                loadFragment(new M12());

            }
        });


        ImageView derecha = fragView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ends the pause early and moves on to M13, speaking the upcoming exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                loadFragment(new M13());

            }
        });


        ImageView continuar = fragView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Clears both flags and starts a new timer from the saved remainder. A later pause
                // or navigation stops it through the same tick guard.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls toward 0 as time runs out. For example, with duration
                            // 20 and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching the end this way goes to M13 with no whistle and no spoken
                        // name.
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // CountDownTimer para controlar el tiempo de la pausa
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The display shows whole seconds, so 4999 ms shows 4. Each tick also records the
                // remainder for a later resume.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is skipped only when "pito" is stored as false, and the name is then
                // spoken under the "voz" rule.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }


                // Cuando la barra de progreso termina, ir al siguiente fragmento.
                progressBar.setProgress(0);
                // The bar is cleared, then M13 replaces this fragment in content_main.
                loadFragment(new M13());
            }
        }.start();


        return fragView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown needs the continue button because
        // onPause left isPaused true.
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
        // Flags the pause so the active timer cancels itself at its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment. It requires an attached
     * fragment, because it uses getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
