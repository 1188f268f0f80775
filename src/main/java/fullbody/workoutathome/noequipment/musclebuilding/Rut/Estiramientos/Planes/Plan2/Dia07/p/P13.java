/*
 * Runs the rest countdown shown before the exercise that Dia07 stores under index 13, using its
 * title, description, GIF and video link from Dia07's static fields. Every 100 ms a CountDownTimer
 * updates the seconds text and the progress bar and stores the time left in timeRemaining. It
 * cancels itself once isPaused or isCanceled is raised. Pause, info, navigation and onPause raise
 * those flags, while Continue clears them and starts a new timer from timeRemaining. Finishing or
 * going forward loads M13, and going back loads M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M13;

public class P13 extends Fragment {
    /**
     * The fragment manager needs this public no-argument constructor to re-create the fragment.
     */
    public P13() {
    }
    /**
     * ejercicio0Name takes Dia07's entry indexed 12 and is spoken only on back; the rest describe
     * the entry indexed 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia07.timePause; it is also the divisor that turns remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Both flags are polled by every timer tick; either one being true cancels the running
     * countdown, and isCanceled is raised only when navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the most recent tick, in milliseconds; it is 0 before any tick, and Continue
     * restarts from it.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fields hold references to Dia07's current strings, so later reassignments of those
        // statics do not reach this screen.
        ejercicio0Name = Dia07.ejercicio12;
        ejercicioName = Dia07.ejercicio13;
        ejercicioDesc = Dia07.desc13;
        ejercicioGif = Dia07.gif13;
        ejercicioVideo = Dia07.video13;
        TextView textViewE = v.findViewById(R.id.titulo);
        textViewE.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the exercise icon in the ejer13 slot with color_rojo_dark.
        ImageView imageViewEjercicio = v.findViewById(R.id.ejer13);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer el tamaño del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams();
        // Changes the height, in pixels, on the params object the view already holds.
        layoutParams.height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout buttonDetalle = v.findViewById(R.id.info);
        // Viewing the details pauses the countdown, and it stays paused after returning until
        // Continue is pressed.
        buttonDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Spoken cues follow the key voz and the whistle follows the key pito; both count as on
        // when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value of Dia07.timePause that is not an integer makes parseInt throw
        // NumberFormatException, so the view is not built.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the other side as progress drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, so for example "45" gives 45000.
        long timess = duration * 1000;

        ImageView imageViewPausa = v.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines la acción que se ejecutará cuando se haga clic en el botón
                gifImageView.stopAnimation();
                // The timer reacts to this flag on its next tick, so timeRemaining keeps the last
                // value it ticked.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSnPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoSnPausa);
                }
            }
        });

        //Back
        ImageView imageViewBack = v.findViewById(R.id.left);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines la acción que se ejecutará cuando se haga clic en el botón
                isPaused=true;
                // Raising both flags stops the current countdown on its next tick, before this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the name of the exercise indexed 12, the one this fragment leads
                    // back to.
                    String nombre_ejercicio = ejercicio0Name;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                loadFragment(new M12());
            }
        });

        //Forward
        ImageView imageViewForward = v.findViewById(R.id.right);
        imageViewForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines la acción que se ejecutará cuando se haga clic en el botón
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Forward announces the coming exercise and drops the remaining rest.
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }
                loadFragment(new M13());
            }
        });

        //Continuar
        ImageView imageViewContinuar = v.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSnContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoSnContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from this snapshot and its own ticks keep updating
                // timeRemaining, so further pause and resume cycles stay consistent.
                long timeRemainingCopy = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ((isPaused) || (isCanceled)) {
                            this.cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of rest still left. With duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight on when it ends, with no whistle or
                        // spoken name.
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown begins while the view is being built and runs for the full rest
        // length.
        CountDownTimer countDownTimer = new CountDownTimer(timess, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ((isPaused) || (isCanceled)) {
                    this.cancel();
                } else {
                    // Seconds are truncated, so 9950 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }
                // Forces the bar to empty, since the final tick may leave a small remainder.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown, once stopped by onPause, waits for Continue.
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
        // Going to the background pauses the countdown the same way the pause button does.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment){
        // The fragment must still be attached here, because getActivity() is used directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps the content_main container of the host activity; commit schedules the transaction
        // and does not run it at once.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
