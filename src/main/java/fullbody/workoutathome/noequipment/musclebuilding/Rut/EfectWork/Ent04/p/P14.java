/*
 * Runs the rest countdown shown before exercise 14 of the Ent04 routine, with the same layout and
 * flow as the rest screen for exercise 13 but with indices shifted by one. Exercise 14's data is
 * read from static fields of Ent04Act, and a countdown of Ent04Act.timePause seconds starts when
 * the view is created and ends by whistling, speaking the name and loading M14. The shared flags
 * isPaused and isCanceled let any button or onPause stop the running timer on its next tick.
 * timeRemaining lets Continue resume from where it stopped, and the arrows jump to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M14;

public class P14 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, onPause or an arrow; while it is set, each tick cancels its timer
     * instead of updating the label and bar.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before replacing the fragment; Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read by Continue as the starting time of its new timer; it
     * is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name (Ent04Act.ejercicio13) is spoken by the left arrow; the rest describe
     * exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent04Act.ejercicio13;
        ejercicioName = Ent04Act.ejercicio14;
        ejercicioDesc = Ent04Act.desc14;
        ejercicioGif = Ent04Act.gif14;
        ejercicioVideo = Ent04Act.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Loads the exercise animation with Glide; the lifecycle methods and buttons then start or
        // stop its playback.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer14);
        // Puts the exercise drawable on the ejer14 step icon and recolors it dark red; SRC_IN
        // keeps only the drawable's shape.
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color del Drawable
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Set on the existing params before the first layout, so no extra layout request is needed
        // for it to apply.
        layoutParams.height = 100; // Establece la altura deseada en píxeles

        // Copies captured by the info listener; the extras sent to DetailActCls are the values
        // read during onCreateView.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linear = root.findViewById(R.id.info);
        // Pauses the animation and the countdown before opening the details; on return the timer
        // remains stopped until Continue.
        linear.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest parsed from a decimal string; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Ent04Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so its fill shrinks toward the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened, e.g. 45 seconds gives 45000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues default to on; only a stored false for voz silences them.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSquat = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSquat);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the live timer cancel itself on its next tick while M13
                // replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early: the timer is stopped the same way, exercise 14 is announced
                // and M14 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSquat = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSquat);
                }
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // see them and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //countdown
                long remaining = timeRemaining;
                // A new 100 ms timer starting at timeRemaining; progress keeps dividing by the
                // full duration, so the bar picks up where it stopped.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This path loads M14 without the whistle, the announcement or zeroing the bar
                    // that the first timer's finish performs.
                    @Override
                    public void onFinish() {
                        // Acciones cuando el temporizador completa su cuenta regresiva
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percent of rest left. With duration 45, 9000 ms remaining gives 9000 / 450 =
                    // 20, and the label reads 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or canceled, this timer stops itself; only Continue creates a
                    // replacement.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle unless pito is false, announces exercise 14 if voice is on,
                // and empties the bar before switching to M14.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Acciones cuando el temporizador completa su cuenta regresiva
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on becoming visible; the countdown waits for Continue
        // because isPaused stays true.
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
        // Detener la animación del GifImageView cuando el fragment está en pausa
        gifImageView.stopAnimation();
        // Sets the shared flag so the countdown stops advancing whenever the fragment loses the
        // foreground, such as when the details screen opens.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment and commits without a
     * back-stack entry; it needs the fragment attached, since getActivity() is dereferenced.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
