/*
 * Runs the rest period before the exercise that Dia06ActTime stores as ejercicio15: it shows that
 * exercise's title and gif, counts down Dia06ActTime.timePause seconds, whistles and speaks the
 * name, and then swaps in M15. Pausing, the info screen, leaving the screen and navigation all
 * work by setting isPaused or isCanceled, which the active timer checks on every tick before
 * cancelling itself. Continue starts a new timer from timeRemaining, the time saved by the last
 * unpaused tick. Left returns to M14 and right skips straight to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    /**
     * Seconds of rest; 1000 times this is the first timer's length, and 10 times it is the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the exercise before this rest and is announced only by the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Shared by every listener and both timers; only continue sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each unpaused tick and read when continue builds its replacement timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06ActTime.ejercicio14;
        ejercicioName = Dia06ActTime.ejercicio15;
        ejercicioDesc = Dia06ActTime.desc15;
        ejercicioGif = Dia06ActTime.gif15;
        ejercicioVideo = Dia06ActTime.video15;

        TextView tituEjercicio = view.findViewById(R.id.titulo);
        tituEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the ejercicioGif string; onStart and the buttons start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int pixelsDP = 100;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The raw value 100 goes into the pixel-based height, with no dp conversion.
        layoutParams.height = pixelsDP;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The info screen pauses the countdown; it resumes only through continue, not by
                // returning to this fragment.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoInfo = view.findViewById(R.id.textPausa);
        textoInfo.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is multiplied by 1000 to get milliseconds, so 45 seconds gives 45000.
        long timerInicial = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The running timer is not cancelled here directly; it sees the flag on its next
                // tick and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringMensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the countdown of this replaced screen stops
                // instead of running on.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = ejercicio0Name;
                    ttsManager.initQueue(stringMensaje);
                }
                loadFragment(new M14());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = ejercicioName;
                    ttsManager.initQueue(stringMensaje);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue speaks a resume message, restarts the gif, clears both flags and starts
                // a timer from timeRemaining, since the paused timer has already stopped.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringMensaje);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reiniciamos el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20 the divisor is 200, so 20000 ms left
                            // gives 100 and 5000 ms gives 25.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            // Saving here is what lets a later pause and continue pick up at this
                            // point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancelar el CountDownTimer
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This replacement timer goes straight to M15 with no whistle or speech.
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // This timer starts automatically once the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(timerInicial, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown rounded down, so 9999 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancelar el CountDownTimer
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference; both count
                // as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String stringMensaje = ejercicioName;
                    ttsManager.initQueue(stringMensaje);
                }
                // The bar is set to zero before moving to M15.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes, but the countdown does not, because isPaused stays as onPause left it.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main in the activity's support fragment manager, with
     * no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
