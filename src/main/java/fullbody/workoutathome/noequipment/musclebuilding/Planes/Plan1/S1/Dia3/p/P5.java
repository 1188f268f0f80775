/*
 * Runs the rest countdown shown before the fifth exercise of this day's routine, then hands over
 * to M5. onCreateView reads the upcoming exercise's data from static fields of Dia03ActTime, fills
 * the screen and starts a countdown that ticks every 100 ms for timePause seconds. The timers and
 * click listeners share isPaused, isCanceled and timeRemaining. Pause only raises a flag that the
 * running timer checks on its next tick, and continuar starts a new timer from the saved
 * remainder. All exits go through loadFragment into the host activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia03ActTime.timePause; the progress formula also uses it to
     * turn the remaining milliseconds into the bar's value.
     */
    private int duration;
    private GifImageView gifImageView;


    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Every running timer checks this on each tick; true makes it cancel itself without saving
     * further time.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so that a timer still running cannot fire onFinish
     * after navigation.
     */
    private boolean isCanceled = false;

    /**
     * ejercicio0Name is the preceding exercise's name, spoken when the left button goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Variable para almacenar el tiempo restante del temporizador
    private long timeRemaining = 0;

    public P5() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 04 field serves only the left button's announcement; every 05 field describes the
        // exercise that follows this rest.
        ejercicio0Name = Dia03ActTime.ejercicio04;
        ejercicioName = Dia03ActTime.ejercicio05;
        ejercicioDesc = Dia03ActTime.desc05;
        ejercicioGif = Dia03ActTime.gif05;
        ejercicioVideo = Dia03ActTime.video05;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle through Glide.with(this); animation start
        // and stop are handled separately.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer5);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);// Establecer el Drawable a la ImageView
        // SRC_IN keeps the icon's alpha and paints it entirely in the dark red.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // Edits the current params object; since the view has not been laid out yet, the 100 px
        // height applies without calling setLayoutParams.
        layoutParams.height = 100;

        // Copied to finals so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The detail screen leaves the countdown paused, and only continuar restarts it
                // afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws on non-numeric text; a zero value would also make the progress
        // division by duration * 10 fail.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer: a timePause of 20 gives 20000.
        int secondsDuration = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Marcar el temporizador como pausado

                // "voz" defaults to true, so speech plays unless it has been switched off.
                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Marcar el temporizador como pausado
                // Both flags make the running timer cancel on its next tick, which keeps its
                // onFinish from replacing the fragment loaded here.
                isCanceled = true;

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to M4, announcing the previous exercise.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true;

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Jumps ahead to M5 without waiting for the countdown.
                loadFragment(new M5());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Quitar la marca de cancelado

                // Continues from the remainder last written by onTick; each press creates a fresh
                // timer.
                long timerDuration = timeRemaining;
                new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // One percent of the full span is duration * 10 ms, so the bar goes
                            // 100 to 0: with duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M5 with no whistle or spoken name, unlike the first
                        // countdown's finish.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });




        // Iniciar el temporizador inicial
        long timerDuration = secondsDuration;
        // Begins right after the view is built, counting the full rest in 100 ms steps.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds unless "pito" is false; then the next exercise's name is
                // queued for speech.
                boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) {
                    SoundPool.playWhistle(getContext());
                }

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Resets the bar, which the last tick may not have brought to zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation each time the fragment becomes visible, whether or not the
        // countdown is running.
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
        // The timer is not resumed when the fragment comes back; it remains paused until continuar
        // is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() would otherwise be null; the given
        // fragment replaces the contents of content_main.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
