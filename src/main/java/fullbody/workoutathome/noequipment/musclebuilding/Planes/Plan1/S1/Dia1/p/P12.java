/*
 * Runs the rest countdown shown before exercise 12 of the Dia01ActTime day. It shows that
 * exercise's title and GIF, counts down Dia01ActTime.timePause seconds on a text view and a
 * progress bar, then plays a whistle, speaks the exercise name and replaces itself with M12. The
 * click handlers and the timers share the isPaused and isCanceled flags: buttons and onPause set
 * them, and a timer that sees either one cancels itself on its next tick. timeRemaining, written
 * on every running tick, lets the continue button start a new timer from where the countdown
 * stopped. Left and right buttons leave early for M11 or M12, and voice and whistle follow the
 * "voz" and "pito" preferences, both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of the rest in seconds, parsed in onCreateView. It sets the countdown length and is
     * also the divisor in the progress formula, so it must be positive.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set true by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button. A timer that sees it true cancels itself instead of updating the views.
     */
    private boolean isPaused = false;

    /**
     * Set by the left and right buttons just before this fragment is replaced, so a timer tick
     * that arrives afterwards stops rather than writing to the views.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running tick. The continue button starts its timer
     * from this value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, spoken when the left button goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read from static fields of Dia01ActTime each time the view is built. The 11 name is used
        // by the back button, and the 12 fields describe the exercise coming up.
        ejercicio0Name  = Dia01ActTime.ejercicio11;
        ejercicioName = Dia01ActTime.ejercicio12;
        ejercicioDesc = Dia01ActTime.desc12;
        ejercicioGif = Dia01ActTime.gif12;
        ejercicioVideo = Dia01ActTime.video12;



        TextView textTitulo = fragView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);


        // Muestra los elementos del ejercicio
        gifImageView = fragView.findViewById(R.id.gifImageView);
        // Glide puts the GIF from ejercicioGif into the view, and onStart, onStop and the buttons
        // start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = fragView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the drawable's visible pixels with the colour. The height that follows
        // is in pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copied into locals so the anonymous click listener captures these values.
        String titu= ejercicioName;
        String des= ejercicioDesc;
        String g= ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout detalles = fragView.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The countdown is stopped before the detail screen opens. When the user returns
                // it does not restart on its own and waits for the continue button.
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
        // Rotating the bar by 180 degrees draws it mirrored, so it shrinks toward the opposite end
        // as progress falls.
        progressBar.setRotation(180);

        textView = fragView.findViewById(R.id.timer);

        // A new TTSManager is created and initialised with the context on each view creation,
        // before any initQueue call.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The int product is widened to long only after multiplying, so a 30 second pause gives
        // 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = fragView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference is read at click time, and a missing key counts as enabled.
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
                // Both flags are set so that any running timer cancels on its next tick. The
                // previous exercise's name is announced, and M11 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }
                loadFragment(new M11());

            }
        });


        ImageView derecha = fragView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M12, announcing the upcoming
                // exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                loadFragment(new M12());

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
                // Starts a fresh timer from the saved remaining time after clearing both flags.
                // Because the ticks are guarded by the same flags, a later pause stops this timer
                // the same way.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value counts down toward 0 at the end. For example,
                            // with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this path the pause ends without the whistle or the spoken name.
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // CountDownTimer para controlar el tiempo de la pausa
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick shows whole seconds left, so 15900 ms displays as 15. It also saves
                // the remainder for the continue button.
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

                // The whistle plays unless "pito" is stored as false, and the next exercise name
                // is spoken under the same "voz" rule.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }


                // Cuando la barra de progreso termina, ir al siguiente fragmento.
                progressBar.setProgress(0);
                // The bar is emptied before M12 replaces this fragment in content_main.
                loadFragment(new M12());

            }
        }.start();


        return fragView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. Because isPaused stays true after onPause, the countdown resumes
        // only through the continue button.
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
        // Marks the pause so that the running timer cancels itself on its next tick.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main of the host activity. It needs the fragment to be
     * attached, since it calls getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
