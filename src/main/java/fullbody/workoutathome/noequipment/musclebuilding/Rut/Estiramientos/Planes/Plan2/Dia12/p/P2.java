/*
 * Runs a timed rest screen using the exercise data stored in Dia12's static fields, with exercise
 * 2 as the one before it. A CountDownTimer ticks every 100 ms. Each tick shows whole seconds and a
 * 0–100 progress value, and saves the time left in timeRemaining. The pause, info, left and right
 * handlers and onPause stop the countdown by setting isPaused or isCanceled, which each tick
 * checks before cancelling itself. Continue starts a fresh timer from timeRemaining. When a timer
 * finishes, or left or right is pressed, loadFragment swaps in the next screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M2;

/**
 * Rest screen shown before exercise 2 of this day: counts down Dia12.timePause seconds, then
 * replaces itself with M2. Left goes back to ExerciseFragment, right skips ahead to M2.
 */
public class P2 extends Fragment {
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia12.timePause. It is also the base of the divisor that
     * scales time left to progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, navigation and onPause. Any running timer cancels itself on its next
     * tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the timer stops before the fragment is replaced. Continue
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value. It stays 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from Dia12's static fields each time the view is created, so they reflect whatever
        // Dia12 holds at that moment.
        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;
        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints every visible pixel this red, highlighting the
        // ejer2 marker.
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels, not dp. It is set before the view's first layout pass.
        ejerImage.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout l = view.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's data under the keys titulo, desc, gif and video.
        // The countdown stays stopped afterwards until continue is pressed.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //texto de pausa
        TextView textPauza = view.findViewById(R.id.textPausa);
        textPauza.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, so the view would not be built.
        duration = Integer.parseInt(Dia12.timePause); // duracion en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties toward the other end as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //contador
        long durMilis = duration * 1000;
        //pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_voz);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so a later tick cancels the
                // timer instead of updating the old views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = ejercicio0Name;
                    ttsManager.initQueue(sn_voz);
                }
                // Returns to the previous exercise screen after announcing its name.
                loadFragment(new ExerciseFragment()); //cargar fragment
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = ejercicioName;
                    ttsManager.initQueue(sn_voz);
                }
                loadFragment(new M2()); //cargar fragment
            }
        });
        //continuar
        ImageView continu = view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_voz);
                }
                //continuar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value saved by the last unpaused tick. For example, after a
                // pause at 7300 ms the new timer runs 7300 ms more.
                long durMilis = timeRemaining;
                // Each press creates a new timer rather than restarting the old one, which
                // cancelled itself on its first paused tick.
                new CountDownTimer(durMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms
                            // gives 50. Progress therefore falls from 100 to 0 across the full
                            // rest.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one loads M2 without a whistle or a
                    // spoken name.
                    @Override
                    public void onFinish() {
                        //cargar
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        //contador
        new CountDownTimer(durMilis, 100) {
            // First timer, started as soon as the view is built and running for the full duration.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds; for example, 4900 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = ejercicioName;
                    ttsManager.initQueue(sn_voz);
                }
                // Clears the bar, since the last tick may have left a small non-zero value.
                progressBar.setProgress(0);
                //cargar fragment
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    /**
     * Only the gif restarts here. The countdown stays stopped after onPause until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación cuando el fragmento es visible.
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento ya no es visible.
    }

    /**
     * Marks the countdown paused so it stops while another activity, such as DetailActCls, covers
     * this one.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento entra en pausa.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies R.id.content_main in the host activity. getActivity()
     * must be non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
