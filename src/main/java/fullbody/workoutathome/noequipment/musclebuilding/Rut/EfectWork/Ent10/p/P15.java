/*
 * Runs a timed rest screen before one exercise. It shows that exercise's title and animated gif,
 * counts down the seconds parsed from Ent10Act.timePause, and when the count reaches zero it
 * replaces itself with a new M15 fragment. The click listeners and the timers share isPaused,
 * isCanceled and timeRemaining: a listener that stops the countdown only sets a flag, and the
 * running timer cancels itself on its next tick. Continue starts a fresh timer from the last
 * remaining time. The left and right buttons jump straight to M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M15;

/**
 * Builds the whole screen and starts the first countdown in onCreateView; the lifecycle overrides
 * only start or stop the gif and set the pause flag.
 */
public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also scales the progress value, with duration * 10 as the
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the skip buttons and onPause; each tick checks it, and
     * the timer cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so the countdown still running stops on its next
     * tick after the screen is swapped.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from here. It
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is only spoken when going back with the left button; the other four
        // describe the exercise shown and announced on this screen.
        ejercicio0Name = Ent10Act.ejercicio14;
        ejercicioName = Ent10Act.ejercicio15;
        ejercicioDesc = Ent10Act.desc15;
        ejercicioGif = Ent10Act.gif15;
        ejercicioVideo = Ent10Act.video15;

        TextView textTitle= view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String url =ejercicioGif;

        // Glide loads the gif from the string in ejercicioGif into the view; onStart then starts
        // its animation.
        Glide.with(this)
                .load(url)
                .into(gifImageView);

        // The ejer15 icon gets the exercise drawable tinted dark red, and its existing layout
        // params get a height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info listener and passed as Intent extras under the keys
        // titulo, desc, gif and video.
        final String titu =ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Lógica a realizar cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                // Pauses the countdown before opening the detail screen; after returning, the user
                // must press Continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa= view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer
        // string.
        duration =  Integer.parseInt(Ent10Act.timePause);
        // Inicializar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // 180 grados para invertir el sentido
        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer can queue speech on it.
        ttsManager.init(getContext());
        // For example, a timePause of 30 gives 30000 ms for the first timer.
        final long durationMillis = (duration * 1000);
        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick, leaving
                // timeRemaining at its last value for Continue.
                isPaused = true;
                // The voz preference defaults to true, so speech plays unless it has been switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown that is still running stops rather than keep
                // updating a replaced screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new M14();
                // Goes back to M14 in the same container.
                loadFragment(fragment);
            }
        });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new M15();
                // Skips the rest and moves on to M15 at once.
                loadFragment(fragment);
            }
        });
        ImageView buttonCont = view.findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value; pressing Continue before any tick has run
                // passes 0.
                long remainingTimeMillis = timeRemaining;

                CountDownTimer countDownTimerPause = new CountDownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, so the bar resumes where it stopped:
                            // with duration 10 and 4200 ms left it shows 4200 / 100 = 42.
                            int progressPause = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPause);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path moves on to M15 without the
                        // whistle, the spoken name or clearing the bar.
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                };

                countDownTimerPause.start();

            }
        });
        // First countdown, started as soon as the view is built and ticking every 100 ms.
        CountDownTimer countDownTimerPause = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7500 ms left shows as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one hundredth of the total in ms, so the value falls from
                    // 100 to 0: with duration 10, 10000 ms left gives 100 and 2500 ms gives 25.
                    int progressPause = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressPause);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on pito and the spoken exercise name on voz; both default to
                // on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        };
        countDownTimerPause.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; if onPause set the flag, the countdown stays stopped until
        // Continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause(); // Siempre debes llamar a la superclase
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the shared flag, so it cannot run out
        // and switch fragments while hidden.
        this.isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main, removing this one; commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
