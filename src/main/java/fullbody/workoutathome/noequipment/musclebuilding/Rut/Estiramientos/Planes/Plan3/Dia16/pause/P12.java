/*
 * Shows a timed rest screen before the next exercise of the day, taking that exercise's name,
 * description, GIF and video from static fields on Dia16 and the rest length in seconds from
 * Dia16.timePause. onCreateView builds the view, wires the buttons and starts a countdown. The
 * shared isPaused and isCanceled flags let any button or onPause stop the running timer at its
 * next tick, while timeRemaining keeps the last ticked value so continuar can start a fresh timer
 * from there. When a timer finishes, or left or right is pressed, loadFragment swaps content_main
 * to a new M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M12;

public class P12 extends Fragment {
    /**
     * Rest length in whole seconds; it also sets the divisor that turns remaining milliseconds
     * into the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the name of the exercise before this rest and is only spoken when going
     * back; the other four describe the exercise that follows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false; // Flag to track if the timer is paused
    private boolean isCanceled = false; // Flag to track if the timer is canceled
    /**
     * Written on every tick that is not cancelled, so it stays 0 until the first tick and
     * afterwards holds the last shown value.
     */
    private long timeRemaining = 0; // Time remaining when paused

    public P12() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargar los datos
        ejercicio0Name = Dia16.ejercicio11;
        // Entry 12 feeds the title, GIF and detail screen, while ejercicio0Name above takes entry
        // 11: this screen previews the exercise that comes after the rest.
        ejercicioName = Dia16.ejercicio12;
        ejercicioDesc = Dia16.desc12;
        ejercicioGif = Dia16.gif12;
        ejercicioVideo = Dia16.video12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 icon with the color_rojo_dark resource, drawing the icon's shape in
        // that solid color.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int heightInDp = 100;
        ejerImage.getLayoutParams().height = heightInDp;

        // Assign the values to final variables
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping here means the countdown cancels itself while the detail screen is
                // open; coming back does not resume it, only continuar does.
                gifImageView.stopAnimation();
                isPaused = true;
                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the upcoming exercise under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v); // Pass the video URL

                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Inicializar SharedPreferences y duración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, and a value of
        // 0 would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it fill from the opposite end, so it drains the other
        // way as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "20" this gives 20000 ms.
        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag: the running timer sees it on its next onTick, cancels
                // itself, and leaves timeRemaining at the last value it showed.
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String snpause = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
            }
        });

        // Set an OnClickListener on the button
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel on its next tick instead
                // of reaching onFinish and loading M12 after this screen has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise's name because this button leads back to M11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Go back to the previous exercise
                loadFragment(new M11());
            }
        });
        // Set an OnClickListener on the button
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise before switching to M12 ahead of time.
                    ttsManager.initQueue(ejercicioName);
                }
                // Go to the next exercise
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String sncontinue = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(sncontinue);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by building a new timer from timeRemaining rather than restarting the
                // old one; pausing with 7400 ms left resumes with 7400 ms and shows 7.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration times 10 gives a percentage of the full rest:
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int remainingTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(remainingTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, says nothing
                    // and does not reset the bar; it only moves on.
                    public void onFinish() {
                        // Cargar el ejercicio
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Iniciar el contador de tiempo usando el CountDownTimer personalizado
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down, so 9950 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int remainingTime = (int) (millisUntilFinished / (duration * 10));
                    // At the start millisUntilFinished equals duration times 1000, so the bar
                    // begins near 100; with duration 20, 20000 / 200 = 100.
                    progressBar.setProgress(remainingTime);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Play whistle sound if enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference was stored as false.
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir el nombre del ejercicio al final del tiempo
                if (sharedPref.getBoolean("voz", true)) {
                    // After the announcement the bar is cleared to 0 and a new M12 replaces this
                    // screen.
                    ttsManager.initQueue(ejercicioName);
                }

                // Reiniciar la ProgressBar
                progressBar.setProgress(0);
                // Cargar el ejercicio
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
        // Setting isPaused makes the countdown cancel itself once the fragment leaves the
        // foreground, including when loadFragment replaces it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached; the replace adds no back-stack entry, so Back does not return to this rest.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
