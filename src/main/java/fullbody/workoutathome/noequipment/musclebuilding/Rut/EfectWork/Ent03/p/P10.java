/*
 * Runs the rest countdown before the tenth exercise of the third workout, then hands over to M10.
 * onCreateView reads the exercise data from static fields of Ent03Act, shows the name and GIF, and
 * starts a CountDownTimer. Each tick updates the seconds text and the progress bar and saves the
 * time left in timeRemaining. The pause, info, previous and next buttons and onPause only set
 * isPaused or isCanceled, and the running timer cancels itself on its next tick. The continue
 * button starts a new timer from timeRemaining, so a pause keeps the remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M9;

public class P10 extends Fragment {
    /**
     * Name of the ninth exercise, spoken when the user steps back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick, which cancels its own timer when this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. It starts at 0 and is the value the continue
     * button resumes from.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in whole seconds, parsed from Ent03Act.timePause.
     */
    private int duration;

    public P10() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtenemos el nombre del ejercicio 10 para mostrar info
        ejercicio0Name = Ent03Act.ejercicio09;
        ejercicioName = Ent03Act.ejercicio10;
        ejercicioDesc = Ent03Act.desc10;
        ejercicioGif = Ent03Act.gif10;
        ejercicioVideo = Ent03Act.video10;
        TextView titu = root.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in ejercicioGif into the view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Top Image
        ImageView ejecutado = root.findViewById(R.id.ejer10);
        ejecutado.setImageResource(R.drawable.ic_ejercicios); // establecer una imagen desde un recurso drawable
        ejecutado.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // establecer un color de tinte
        // The height of 100 is in pixels, not dp, so the marker's size varies with screen density.
        ejecutado.getLayoutParams().height = 100; // establecer una altura en píxeles

        //make info
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // Abrir los detalles del ejercicio
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so the rest does not run out while the
        // detail screen is open. Resuming needs the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }});

        //Avisamos de que se acerca un ejercicio
        TextView avisa = root.findViewById(R.id.textPausa);
        avisa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number, because Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as the progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //Start text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milliseconds = duration * 1000;

        //Pausar el Timer
        ImageView repe = root.findViewById(R.id.pausa);
        repe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }});

        //Cambiar Ejercicio por detras
        ImageView prev = root.findViewById(R.id.left);
        // isCanceled stops the running timer on its next tick, and the name spoken is the ninth
        // exercise's.
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M9());
            }});

        //Cambiar Ejercicio por delante
        ImageView next = root.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M10, announcing the tenth exercise.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M10());
            }});

        //Reanudar el Timer
        ImageView cont = root.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer, because the old one cancelled itself when it
        // was paused.
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no tick has run yet, timeRemaining is still 0, so the new timer starts from
                // zero.
                long initialMilliseconds = timeRemaining; // restore saved time
                new CountDownTimer(initialMilliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 20 second rest the divisor is 200, so 20000 ms gives 100 at
                            // the start and 10000 ms gives 50 halfway. The bar moves from 100 down
                            // to 0.
                            int progress = (int)((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // save current time
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M10 without the
                        // whistle or the spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }});

        // First countdown, ticking every 100 ms. The text shows whole seconds rounded down, so
        // 2950 ms left shows 2.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // save current time
                } else {
                    // Cancelling from inside onTick is how pauses and skips stop this timer, and
                    // timeRemaining keeps the value from the last active tick.
                    cancel();
                }
            }
            // The whistle and the spoken name follow the pito and voz preferences, and both are on
            // when unset.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P10.this.getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown through the flag, and coming back through
        // onStart does not clear it.
        isPaused = true;
    }

    /**
     * Replaces R.id.content_main in the host activity. It calls getActivity(), so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
