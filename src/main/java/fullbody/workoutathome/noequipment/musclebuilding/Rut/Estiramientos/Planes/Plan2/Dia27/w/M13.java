/*
 * Runs the timed screen for the exercise held in Dia27's fields numbered 13. onCreateView copies
 * that exercise's title, description, gif and video from Dia27 and shows them, then starts a
 * countdown of Dia27.timeSerie seconds that ticks every 100 ms. The timer callbacks and the button
 * listeners share the isPaused, isCanceled and timeRemaining fields. Pausing, opening the detail
 * screen, leaving, or going to the background sets the flags, and the running timer cancels itself
 * on its next tick; continuar builds a fresh timer from the saved remaining time. When the count
 * ends, or back or forward is pressed, the fragment replaces itself with P13 or P14, speaking a
 * cue when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P14;

public class M13 extends Fragment {

    /**
     * Copied from Dia27's static fields in onCreateView; ejercicioNext is the name spoken when
     * moving on to P14.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and forward listeners and by onPause; the running timer reads
     * it on every tick and cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward listeners, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The Dia27 statics are read once, when the view is created, so a later reassignment in
        // Dia27 is not seen until the view is rebuilt.
        ejercicio = Dia27.ejercicio13;
        desc = Dia27.desc13;
        gif = Dia27.gif13;
        video = Dia27.video13;
        ejercicioNext = Dia27.ejercicio14;

        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are captured by the info listener and sent as extras to DetailActCls.
        String titulo = ejercicio;
        String des = desc;
        String gifSave = gif;
        String videoSave = video;


        ImageView tool = rootView.findViewById(R.id.ejer13);
        tool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Layout param heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        layoutParams.height = 100;

        LinearLayout descEjer = rootView.findViewById(R.id.info);
        descEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener gif
                gifImageView.stopAnimation();

                //pausar temporizador
                isPaused = true;

                // Abre la actividad con el detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The timer was flagged paused just above, so it stops on its next tick while the
                // detail screen is open. The keys titulo, desc, gif and video carry the exercise
                // to DetailActCls.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifSave);
                intent.putExtra("video", videoSave);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is a count of seconds. parseInt throws NumberFormatException if the string is
        // not a plain integer, and that aborts onCreateView.
        duration = Integer.parseInt(Dia27.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);

        //Reanuda el temporizador desde el tiempo restante
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Animar Gif
                gifImageView.startAnimation();


                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // A cancelled timer is never reused, so resuming builds a new one. For example,
                // with timeRemaining at 12300 ms the display shows 12 and keeps counting down from
                // there.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // No listener calls cancel directly. This check is what stops the timer,
                        // so the timer can run for up to one 100 ms interval after a flag is set.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining share in percent, because millis /
                            // (duration*10) equals millis*100 / (duration*1000). With duration 30,
                            // 15000 ms left gives 15000/300 = 50.
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so a resume restarts from the last
                            // value that was shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Cuando el temporizador termina
                        onCountdownFinish();
                    }
                };

                // Comenzar el temporizador
                countDownTimer.start();

                // Voz al seguir
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but clicks can only
                    // arrive after that method returns, so it is set by then.
                    ttsManager.initQueue(text);
                }
            }
        });


        //Pausa Temporizador
        ImageView pausar = rootView.findViewById(R.id.pausa);
        // Pause stops only the animation and sets the flag; the timer object cancels itself on its
        // next tick.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener gif
                gifImageView.stopAnimation();

                //Voz al pausar
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                //pausar temporizador
                isPaused = true;
            }
        });


        //Atrás
        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised before loadFragment so that the timer stops writing to
                // this fragment's views once P13 replaces it.
                isCanceled = true;

                //Voz al cambiar de ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    // The pausa string is joined directly to the current exercise name, with no
                    // separator.
                    String textFinal = text + ejercicio;
                    ttsManager.initQueue(textFinal);
                }

                // Carga un nuevo fragmento
                Fragment newFragment = new P13();
                // Back reloads P13 and announces this exercise, while forward goes to P14 and
                // announces the next one.
                loadFragment(newFragment);
            }
        });

        //Fordward
        ImageView forward = rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                //Voz al cambiar de ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    String textFinal = text + ejercicioNext;
                    ttsManager.initQueue(textFinal);
                }

                // Carga un nuevo fragmento
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        //Inicia el ProgressBar que muestra el tiempo que falta
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it empties from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        // textView and progressBar must be assigned before the timer below starts, because every
        // tick writes to both.
        textView = rootView.findViewById(R.id.timer);


        // Inicializar y configurar el TTS
        ttsManager = new TTSManager();
        // TTS is set up before the first timer starts because onCountdownFinish queues speech
        // through it.
        ttsManager.init(getContext());

        // Configurar el temporizador de cuenta regresiva en milisegundos
        long countdownTimeInMillis = duration*1000;

        // Crear un objeto CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(countdownTimeInMillis, 100) {
            // Same tick logic as the resumed timer, but it starts from the full duration*1000. For
            // example, 30 s gives 30000 ms, so the first ticks show about 100 progress.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs when the count reaches zero and moves on to P14 without any user action.
            public void onFinish() {
                // Cuando el temporizador termina
                onCountdownFinish();
            }
        };

        // Comenzar el temporizador
        countDownTimer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again; after a pause, the timer
        // stays stopped until continuar is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already flagged the timer by the time onStop runs, so only the gif is left
        // to halt here.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background flags the timer, so it cancels itself on its next tick;
        // returning to the foreground does not resume it.
        gifImageView.stopAnimation();
        // Cuando se pausa, debe detenerse el recurso multimedia
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar before leaving, so it does not keep the value from the last tick.
        progressBar.setProgress(0);

        // Reproduce tiro de pito al termino como señal de aviso
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" defaults to true, so the whistle plays unless the preference was switched
            // off.
            SoundPool.playWhistle(getContext());
        }

        // Voz si esta activado
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textFinal = text + ejercicioNext;
            // Announces the next exercise with the same pausa prefix that the forward button uses.
            ttsManager.initQueue(textFinal);
        }

        // Crear un nuevo fragmento
        Fragment fragment = new P14();

        // Reemplazar el fragmento actual con el nuevo fragmento
        loadFragment(fragment);
    }


    /**
     * Swaps whatever occupies content_main in the host activity. getActivity() must be non-null,
     * so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
