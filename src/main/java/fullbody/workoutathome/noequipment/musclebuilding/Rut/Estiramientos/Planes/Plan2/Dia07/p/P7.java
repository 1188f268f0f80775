/*
 * Shows the rest screen before exercise 07 of Dia07. It shows that exercise's title and gif and
 * counts down Dia07.timePause seconds, after which a new M7 replaces it in R.id.content_main.
 * Buttons, lifecycle callbacks and the countdowns communicate only through isPaused, isCanceled
 * and timeRemaining. A flag makes the live countdown cancel itself at its next tick, and continue
 * starts another from timeRemaining. The "voz" and "pito" preferences, both true by default,
 * control the spoken cues and the end whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag stops the live countdown at its next tick. Navigation sets both flags, while
     * pause, details and onPause set only isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where continue resumes. It is 0 before
     * any tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds exercise 06's name, spoken when going back. The rest describe exercise
     * 07.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio06;
        ejercicioName = Dia07.ejercicio07;
        ejercicioDesc = Dia07.desc07;
        ejercicioGif = Dia07.gif07;
        ejercicioVideo = Dia07.video07;

        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //CLIP-ART
        ImageView imageView6 = view.findViewById(R.id.ejer7);
        imageView6.setImageResource(R.drawable.ic_ejercicios);
        //Colorear imagen
        imageView6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Cambiar tamaño imagen
        ViewGroup.LayoutParams layoutParams2 = imageView6.getLayoutParams();
        // A raw pixel height set on the view's own params before it is attached, so the first
        // layout applies it.
        layoutParams2.height = 100;

        // Read once when the view is built, for use by the info listener.
        String clave = ejercicioName;
        String clave1 = ejercicioDesc;
        String clave2 = ejercicioGif;
        String clave3 = ejercicioVideo;

        LinearLayout btnDetalles = view.findViewById(R.id.info);
        btnDetalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the details are open and resumes only through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", clave);
                intent.putExtra("desc", clave1);
                intent.putExtra("gif", clave2);
                intent.putExtra("video", clave3);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds, which must parse as an integer and be non-zero. Otherwise parseInt
        // throws, or the progress division by duration * 10 throws ArithmeticException.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling progress value is drawn mirrored.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;
        //Boton
        ImageView pausa0 = view.findViewById(R.id.pausa);
        pausa0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Boton
        ImageView previo = view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running countdown cancel at its next tick rather
                // than keep updating after M6 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M6());
            }
        });

        //Boton
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Goes forward without the whistle, speaking exercise 07's name first.
                loadFragment(new M7());
            }
        });

        //Boton
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation(); // Reanudar la animación al continuar
                isPaused = false;
                isCanceled = false;
                // The previous countdown already cancelled itself, so a new one starts from
                // timeRemaining. Its finish loads a new M7 directly, without the whistle or spoken
                // name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts to a percent of the pause. For example, with duration 20
                            // and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza timeRemaining en onTick
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Runs from view creation over duration * 1000 milliseconds, with a 100 ms tick argument.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Keeping timeRemaining current on each live tick lets continue resume from
                    // where the pause happened.
                    timeRemaining = millisUntilFinished; // Actualiza timeRemaining en onTick
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, since the last tick may not have reached 0.
                progressBar.setProgress(0);
                // Cambiar al siguiente fragment
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown stays stopped until continue is pressed.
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
        // Any pause of the host, including starting the details activity, stops the countdown
        // through this flag.
        isPaused = true;
    }


    /**
     * Requires an attached fragment, because getActivity() is used without a check. The given
     * fragment replaces the content of R.id.content_main.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
