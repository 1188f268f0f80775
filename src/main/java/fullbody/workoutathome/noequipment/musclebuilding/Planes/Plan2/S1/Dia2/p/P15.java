package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia02ActTime.timePause. It sets the first timer's
     * length and is the divisor in the progress percentage.
     */
    private int duration;
    /**
     * Created and initialised in onCreateView. Every spoken cue in this fragment goes through
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause. A timer reads it only inside onTick, so a stop
     * takes effect at the next tick, up to about 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused, by back and next just before navigating away. Continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, updated on every tick that is not stopped. Continue restarts from this
     * value, so a pause after a tick at 8 300 ms resumes with 8 300 ms. It is still 0 if continue
     * is pressed before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise 14 so back can announce it. The other four fields describe
        // exercise 15, which this screen shows.
        ejercicio0Name = Dia02ActTime.ejercicio14;
        ejercicioName = Dia02ActTime.ejercicio15;
        ejercicioDesc = Dia02ActTime.desc15;
        ejercicioGif = Dia02ActTime.gif15;
        ejercicioVideo = Dia02ActTime.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif15 source into the GifImageView. onStart and onStop then control its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //color imagen
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so the icon's on-screen size changes with
        // screen density.
        ejer15.getLayoutParams().height = 100; // alto en px

        LinearLayout btninfo = view.findViewById(R.id.info);
        btninfo.setOnClickListener(new View.OnClickListener() {
            // These fields copy the exercise values when the listener is built, so the detail
            // screen gets the values as they were in onCreateView.
            String titu = ejercicioName;
            String des = ejercicioDesc;
            String g = ejercicioGif;
            String v = ejercicioVideo;
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // This stops the countdown at its next tick while the detail activity is open. It
                // resumes only through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparar = view.findViewById(R.id.textPausa);
        preparar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa
        duration = Integer.parseInt(Dia02ActTime.timePause);

        // Invertir la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation draws the bar reversed, so as the percentage falls the fill shrinks from
        // the other side.
        progressBar.setRotation(180);

        // Obtener el campo de texto timer
        textView = view.findViewById(R.id.timer);

        // TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 s pause gives 20 000 ms.
        final long millisInFuture = duration * 1000; // Convertir a milisegundos

        // Configurar el clic en el botón pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so cues are spoken unless the user turned voice off. The
                // same check guards every cue below.
                boolean switchVoiceOn = sharedPref.getBoolean("voz", true);
                if (switchVoiceOn) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Configurar el clic en el botón back
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace, so the running timer cancels itself on
                // its next tick and does not keep counting after this fragment is gone.
                isCanceled = true;
                boolean switchVoiceOn = sharedPref.getBoolean("voz", true);
                if (switchVoiceOn) {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                // Back goes to M14 and announces exercise 14 by name.
                loadFragment(new M14());
            }
        });

        // Configurar el clic en el botón next
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean switchVoiceOn = sharedPref.getBoolean("voz", true);
                if (switchVoiceOn) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Next skips the rest of the pause and opens M15 at once. It announces exercise
                // 15.
                loadFragment(new M15());
            }
        });

        // Configurar el clic en el botón continue
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switchVoiceOn = sharedPref.getBoolean("voz", true);
                if (switchVoiceOn) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining, not from millisInFuture, so the label
                // and bar continue from where they stopped. Unlike the first timer, its onFinish
                // plays no whistle and speaks nothing before loading M15.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) { // Actualiza cada 100 ms

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el texto del contador en segundos enteros
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso suavemente
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Iniciar el contador cuando se carga la vista
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) { // Actualiza cada 100 ms

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here. A paused or navigating screen therefore stops
                // at the next tick, and that tick leaves the label, the bar and timeRemaining
                // unchanged.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto del contador en segundos enteros
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso suavemente
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true. The whistle is queued first, then the exercise name is
                // spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                boolean switchVoiceOn = sharedPref.getBoolean("voz", true);
                if (switchVoiceOn) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // The bar is zeroed explicitly because the last tick can leave a small value above
                // zero.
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
        // This restarts only the GIF. The countdown stays stopped until continue is pressed.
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
        // Leaving the foreground sets only this flag, and nothing clears it on return, so the
        // countdown waits for continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this runs only while the fragment is attached.
        // commit() schedules the replace of content_main rather than performing it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
